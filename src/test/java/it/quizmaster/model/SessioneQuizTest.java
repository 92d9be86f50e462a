/*
 * Runs a four-question session through one answer of each kind. Each registraRisposta moves on to
 * the next question, and skips and timeouts both count as skipped. Only correct answers add
 * points, the per-question points keep the answer order, and after the last answer there is no
 * current question.
 */
package it.quizmaster.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.List;

import org.junit.jupiter.api.Test;

class SessioneQuizTest {

    @Test
    void countsResultsSumsPointsAndWalksTheQuestions() {
        List<Domanda> domande = BancaDatiNazioni.generaDomande(4, 15, 1000);
        SessioneQuiz sessione = new SessioneQuiz(domande);

        sessione.registraRisposta(RisultatoRisposta.CORRETTA, 800);
        // After one answer the second question is current, and its 1-based number is 2.
        assertSame(domande.get(1), sessione.getDomandaCorrente());
        assertEquals(2, sessione.getNumeroDomandaCorrente());
        sessione.registraRisposta(RisultatoRisposta.SBAGLIATA, 0);
        sessione.registraRisposta(RisultatoRisposta.SALTATA, 0);
        sessione.registraRisposta(RisultatoRisposta.TEMPO_SCADUTO, 0);

        assertEquals(1, sessione.getCorrette());
        assertEquals(1, sessione.getSbagliate());
        assertEquals(2, sessione.getSaltate());
        assertEquals(800, sessione.getPunteggioSessione());
        assertEquals(List.of(800, 0, 0, 0), sessione.getPuntiPerDomanda());
        assertFalse(sessione.hasProssimaDomanda());
        assertNull(sessione.getDomandaCorrente());
    }
}
