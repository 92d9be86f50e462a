package it.quizmaster.model;

/**
 * Rappresenta il risultato di una risposta
 */
public enum RisultatoRisposta {
    CORRETTA,
    SBAGLIATA,
    SALTATA,
    /**
     * Counted together with SALTATA when a session reports skipped answers.
     */
    TEMPO_SCADUTO
}
