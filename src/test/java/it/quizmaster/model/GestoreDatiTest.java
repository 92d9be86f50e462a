/*
 * Tests the player store, with user.home pointed at a temporary folder so that each test's
 * GestoreDati starts from its own data file. Nicknames are case-insensitive, and the ranking goes
 * by points with 1-based places and -1 for an unknown name. A second instance reads back what the
 * first saved, and an empty data file means no players.
 */
package it.quizmaster.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GestoreDatiTest {

    @TempDir
    Path home;

    @BeforeEach
    void puntaHome() {
        // Must run before any GestoreDati is built, since the data file sits under this home.
        System.setProperty("user.home", home.toString());
    }

    @Test
    void registerAndLoginIgnoreLetterCase() {
        GestoreDati dati = new GestoreDati();

        assertTrue(dati.registraGiocatore("Mario"));
        assertFalse(dati.registraGiocatore("MARIO"));
        assertTrue(dati.esisteGiocatore("mArIo"));
        // Both spellings return the same object, so there is one stored player per lower-cased
        // name.
        assertSame(dati.login("Mario"), dati.login("mario"));
        assertEquals("Mario", dati.login("MARIO").getNickname());
        assertNull(dati.login("Luigi"));
    }

    @Test
    void rankingIsByPointsWithOneBasedPositions() {
        GestoreDati dati = new GestoreDati();
        for (String nome : List.of("Anna", "Bruno", "Carla")) {
            dati.registraGiocatore(nome);
        }
        dati.login("Anna").aggiungiPunti(100);
        dati.login("Bruno").aggiungiPunti(900);
        dati.login("Carla").aggiungiPunti(500);

        assertEquals(List.of("Bruno", "Carla", "Anna"),
                dati.getClassifica().stream().map(Giocatore::getNickname).toList());
        assertEquals(1, dati.getPosizione("bruno"));
        assertEquals(3, dati.getPosizione("Anna"));
        // An unknown name gives -1 rather than a place.
        assertEquals(-1, dati.getPosizione("Nessuno"));
    }

    @Test
    void savedPlayersAreReadBackByANewInstance() {
        GestoreDati dati = new GestoreDati();
        dati.registraGiocatore("Mario");
        Giocatore mario = dati.login("Mario");
        mario.aggiungiPunti(750);
        mario.registraRispostaCorretta();
        mario.registraRispostaSaltata();
        mario.completaQuiz();
        dati.salvaDati();

        // A new instance has only the file written by salvaDati to go on.
        Giocatore riletto = new GestoreDati().login("mario");
        assertEquals("Mario", riletto.getNickname());
        assertEquals(750, riletto.getPunteggioTotale());
        assertEquals(1, riletto.getRisposteCorrette());
        assertEquals(1, riletto.getRisposteSaltate());
        assertEquals(1, riletto.getQuizCompletati());
    }

    @Test
    void anEmptyDataFileGivesNoPlayers() throws Exception {
        Path file = home.resolve(".quizmaster").resolve("quizmaster_dati.json");
        Files.createDirectories(file.getParent());
        // A zero-byte file must not stop the store from starting. Registering alone, with no
        // salvaDati call, then writes the player under the lower-case key.
        Files.writeString(file, "");

        GestoreDati dati = new GestoreDati();
        assertTrue(dati.getClassifica().isEmpty());
        assertTrue(dati.registraGiocatore("Mario"));
        assertTrue(Files.readString(file).contains("\"mario\""));
    }
}
