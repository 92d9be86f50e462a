/*
 * Tests Domanda's answer check and its time-based scoring, using a 15 s limit and 1000 base
 * points.
 */
package it.quizmaster.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class DomandaTest {

    private final Nazione italia = new Nazione("Italia", "it");
    /**
     * The right country sits at index 1, built as a separate object with its code in upper case.
     * The check therefore must not rely on object identity or on the code's case.
     */
    private final Domanda domanda = new Domanda(italia,
            List.of(new Nazione("Francia", "fr"), new Nazione("Italia", "IT"),
                    new Nazione("Spagna", "es"), new Nazione("Malta", "mt")),
            15, 1000);

    @Test
    void isCorrettaAcceptsOnlyTheRightIndex() {
        assertTrue(domanda.isCorretta(1));
        assertFalse(domanda.isCorretta(0));
        assertFalse(domanda.isCorretta(-1));
        assertFalse(domanda.isCorretta(4));
    }

    @Test
    void calcolaPuntiGoesFromFullToHalfAndZeroAtTheLimit() {
        // Points fall from 1000 toward 500 across the time limit: 7500 ms is half of 15000, giving
        // 750. 14999 ms gives 500, and the limit or anything later gives 0.
        assertEquals(1000, domanda.calcolaPunti(0));
        assertEquals(750, domanda.calcolaPunti(7500));
        assertEquals(500, domanda.calcolaPunti(14_999));
        assertEquals(0, domanda.calcolaPunti(15_000));
        assertEquals(0, domanda.calcolaPunti(20_000));
    }
}
