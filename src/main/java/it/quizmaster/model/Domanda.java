package it.quizmaster.model;

import java.util.List;

/**
 * Rappresenta una singola domanda del quiz
 */
public class Domanda {

    private final Nazione nazioneCorretta;
    private final List<Nazione> opzioni;
    private final int tempoLimiteSecondi;
    private final int puntiBase;

    /**
     * The options list is kept as passed, not copied; its order is the order of the indexes the
     * player answers with.
     */
    public Domanda(Nazione nazioneCorretta, List<Nazione> opzioni, int tempoLimiteSecondi, int puntiBase) {
        this.nazioneCorretta = nazioneCorretta;
        this.opzioni = opzioni;
        this.tempoLimiteSecondi = tempoLimiteSecondi;
        this.puntiBase = puntiBase;
    }

    public Nazione getNazioneCorretta() {
        return nazioneCorretta;
    }

    public List<Nazione> getOpzioni() {
        return opzioni;
    }

    public int getTempoLimiteSecondi() {
        return tempoLimiteSecondi;
    }

    public int getPuntiBase() {
        return puntiBase;
    }

    public String getUrlBandiera() {
        return nazioneCorretta.getUrlBandiera();
    }

    /**
     * Verifica se l'indice scelto corrisponde alla risposta corretta
     */
    public boolean isCorretta(int indice) {
        // Any index outside the options, negative ones included, counts as a wrong answer instead
        // of throwing.
        if (indice >= 0 && indice < opzioni.size()) {
            // Compared by ISO code through Nazione.equals.
            return opzioni.get(indice).equals(nazioneCorretta);
        }
        return false;
    }

    /**
     * Calcola i punti in base al tempo impiegato
     * 
     * @param tempoRispostaMs Tempo di risposta in millisecondi
     * @return Punti guadagnati
     */
    public int calcolaPunti(long tempoRispostaMs) {
        // Multiplying by 1000L makes the product a long before it is stored.
        long tempoLimiteMs = tempoLimiteSecondi * 1000L;

        // At or past the limit the answer earns nothing.
        if (tempoRispostaMs >= tempoLimiteMs) {
            return 0;
        }

        // Punti ridotti in base al tempo impiegato anche per risposte corrette
        double fattoreTempo = 1.0 - ((double) tempoRispostaMs / tempoLimiteMs) * 0.5;
        // The cast truncates toward zero.
        return (int) (puntiBase * fattoreTempo);
    }
}
