/*
 * Checks the precision figure: it is 0 with no answers, and skipped answers count in the total, so
 * 1 right out of 4 gives 25%.
 */
package it.quizmaster.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class GiocatoreTest {

    @Test
    void precisionIsZeroWithNoAnswersAndCountsSkippedOnes() {
        Giocatore g = new Giocatore("Mario");
        assertEquals(0.0, g.getPercentualeCorrette());

        g.registraRispostaCorretta();
        g.registraRispostaSbagliata();
        g.registraRispostaSaltata();
        g.registraRispostaSaltata();
        assertEquals(25.0, g.getPercentualeCorrette());
    }
}
