/*
 * Checks the question generator. A ten-question quiz has distinct correct countries, and each
 * question has four distinct options holding the right one exactly once, plus the time limit and
 * base points passed in. Asking for more questions than there are countries caps the count at one
 * question per country.
 */
package it.quizmaster.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class BancaDatiNazioniTest {

    @Test
    void aQuizHasDistinctRightAnswersAndFourDistinctOptionsHoldingIt() {
        List<Domanda> domande = BancaDatiNazioni.generaDomande(10, 15, 1000);

        assertEquals(10, domande.size());
        Set<Nazione> corrette = new HashSet<>();
        for (Domanda d : domande) {
            assertTrue(corrette.add(d.getNazioneCorretta()), "right answer repeated");
            // A set of size 4 means no option is repeated.
            assertEquals(4, new HashSet<>(d.getOpzioni()).size());
            assertEquals(1, d.getOpzioni().stream().filter(d.getNazioneCorretta()::equals).count());
            assertEquals(15, d.getTempoLimiteSecondi());
            assertEquals(1000, d.getPuntiBase());
        }
    }

    @Test
    void askingForMoreQuestionsThanCountriesGivesOnePerCountry() {
        int nazioni = BancaDatiNazioni.getTutteLeNazioni().size();
        // Asks for 50 more questions than there are countries.
        List<Domanda> domande = BancaDatiNazioni.generaDomande(nazioni + 50, 15, 1000);

        assertEquals(nazioni, domande.size());
        assertEquals(nazioni, domande.stream().map(Domanda::getNazioneCorretta).distinct().count());
    }
}
