/*
 * Drives the whole program on the JavaFX thread, end to end. Each test points user.home at a fresh
 * temporary folder and builds a new App on a new Stage. It then finds controls by type and text,
 * fires them, and checks both the labels shown and the JSON data file written under that home.
 * Every read or write of a node goes through fx, which queues the call with Platform.runLater and
 * blocks for its result. Meanwhile trova and aspetta poll the scene graph every 50 ms until
 * something appears or the time runs out. Tests that need earlier players write them with registra
 * and then call avvia again, so that a new start reads them.
 */
package it.quizmaster;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.quizmaster.model.BancaDatiNazioni;
import it.quizmaster.model.Domanda;
import it.quizmaster.model.GestoreDati;
import it.quizmaster.model.Giocatore;
import it.quizmaster.model.Nazione;
import it.quizmaster.model.RisultatoRisposta;
import it.quizmaster.model.SessioneQuiz;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.regex.Pattern;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TextField;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;
import javafx.stage.Stage;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * One test a job of the program, driving App and its screens on the JavaFX thread as a player
 * would: controls are found by their text and fired.
 */
class AppTest {

    /**
     * JUnit gives each test its own empty folder, so players saved by one test are never seen by
     * another.
     */
    @TempDir
    Path home;

    private App app;
    private Stage stage;

    @BeforeAll
    static void avviaToolkit() {
        Platform.setImplicitExit(false);
        Platform.startup(() -> { });
    }

    @BeforeEach
    void avviaApp() {
        // Must come before avvia, so that the App built next reads and writes its data file inside
        // the temporary home.
        System.setProperty("user.home", home.toString());
        avvia();
    }

    @AfterEach
    void chiudi() {
        // The stage is closed on the FX thread, like every other touch of a node.
        fx(() -> {
            stage.close();
            return null;
        });
    }

    @Test
    void startOpensTheStyledLoginWindow() throws Exception {
        assertTrue(fx(stage::isShowing));
        assertEquals("🌍 QuizMaster - Quiz sulle Bandiere", stage.getTitle());
        assertEquals(960, stage.getWidth());
        assertEquals(700, stage.getHeight());
        assertTrue(fx(() -> stage.getScene().getRoot().getStyleClass().contains("main-bg")));
        // Only the end of the stylesheet URL is checked, because its start depends on where the
        // classes are loaded from.
        assertTrue(stage.getScene().getStylesheets().get(0).endsWith("it/quizmaster/style.css"));
        trova(Button.class, "Accedi / Registrati");

        // Reads the bundled stylesheet and checks that every style class the screens rely on has a
        // rule.
        String css;
        try (InputStream in = App.class.getResourceAsStream("style.css")) {
            css = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        for (String classe : List.of("main-bg", "card", "card-light", "title", "section-title",
                "text-muted", "text-white", "text-large", "text-xxl", "text-accent", "text-field-custom",
                "error-label", "btn-primary", "btn-secondary", "btn-menu", "btn-skip", "btn-opzione",
                "btn-opzione-corretta", "btn-opzione-sbagliata", "flag-container", "stat-card",
                "progress-bar-timer", "progress-bar-warning", "progress-bar-danger", "classifica-riga",
                "classifica-riga-evidenziata")) {
            // The negative lookahead stops a class from matching a longer name: searching for
            // btn-opzione in text that holds only .btn-opzione-corretta fails, because the '-'
            // that follows is rejected.
            assertTrue(Pattern.compile("\\." + classe + "(?![\\w-])").matcher(css).find(), classe);
        }
    }

    @Test
    void loginChecksTheNicknameThenRegistersOrLogsIn() throws Exception {
        // Each case pairs an input with the error expected. A blank name is empty once trimmed, "
        // ab " leaves 2 letters after trimming, and 21 letters is one over the limit.
        String[][] casi = {
            {"   ", "Inserisci un nickname!"},
            {" ab ", "Il nickname deve avere almeno 3 caratteri."},
            {"a".repeat(21), "Il nickname non può superare i 20 caratteri."},
        };
        for (String[] caso : casi) {
            accedi(caso[0]);
            // The label must be visible, and the login button must still be there, which shows the
            // screen did not change.
            trova(Label.class, l -> l.isVisible() && caso[1].equals(l.getText()));
            trova(Button.class, "Accedi / Registrati");
        }
        // No rejected nickname may create the data file.
        assertFalse(Files.exists(fileDati()));

        // Pressing Enter in the field, here sent as an ActionEvent, logs in as well. The
        // surrounding spaces are trimmed, so the greeting reads "Mario".
        TextField campo = trova(TextField.class);
        fx(() -> {
            campo.setText("  Mario  ");
            campo.fireEvent(new ActionEvent());
            return null;
        });
        trova(Label.class, "Bentornato, Mario!");
        // Players are stored under the lower-cased nickname, while the saved nickname keeps its
        // first spelling.
        assertEquals("Mario", giocatoreSalvato("mario").get("nickname").getAsString());

        clicca("🚪  Cambia Utente");
        // "MARIO" reaches the same player: the greeting keeps the first spelling and the file
        // still holds one key.
        accedi("MARIO");
        trova(Label.class, "Bentornato, Mario!");
        assertEquals(1, JsonParser.parseString(Files.readString(fileDati())).getAsJsonObject().size());
    }

    @Test
    void menuShowsTheFiguresOpensScreensSavesAndCloses() throws Exception {
        // 3 right out of 3 + 1 + 0 answers gives the 75% precision checked below.
        registra("Mario", 1500, 3, 1, 0, 2);
        // Restarts so that the new App reads the player just written by registra.
        avvia();
        accedi("Mario");
        assertEquals("1500", valore("Punti"));
        assertEquals("2", valore("Quiz"));
        assertEquals("75%", valore("Precisione"));

        clicca("📊  Statistiche");
        trova(Label.class, "📊 Le tue Statistiche");
        clicca("← Torna al Menu");
        clicca("🏅  Classifica");
        trova(Label.class, "🏅 Classifica Globale");
        clicca("← Torna al Menu");

        // Points are added to the in-memory player only. The 1600 (1500 + 100) found in the file
        // afterwards shows that changing user saves the data.
        fx(() -> {
            app.getGiocatoreCorrente().aggiungiPunti(100);
            return null;
        });
        clicca("🚪  Cambia Utente");
        trova(Button.class, "Accedi / Registrati");
        assertEquals(1600, giocatoreSalvato("mario").get("punteggioTotale").getAsInt());

        accedi("Mario");
        fx(() -> {
            app.getGiocatoreCorrente().aggiungiPunti(50);
            return null;
        });
        // Exiting closes the window and saves as well: 1600 + 50 = 1650.
        clicca("Esci");
        assertFalse(fx(stage::isShowing));
        assertEquals(1650, giocatoreSalvato("mario").get("punteggioTotale").getAsInt());
    }

    @Test
    void aQuizScoresAnswersSkipsAndTimeoutsThenOpensTheResults() throws Exception {
        accedi("Quizzer");
        clicca("🎮  Inizia Quiz");
        // Sum of the points of every correct answer; it must match the running score label and the
        // results screen.
        int totale = 0;
        for (int n = 1; n <= 10; n++) {
            // Questions 2, 3 and 4 take the wrong, skip and timeout paths, and the other seven are
            // answered right. That gives 7 right, 1 wrong and 2 skipped, since a timeout counts as
            // a skip.
            trova(Label.class, "Domanda " + n + " / 10");
            Button giusto = bottoneGiusto();
            if (n == 2) {
                // Any option other than the right one.
                Button sbagliato = fx(() -> opzioni().stream().filter(b -> b != giusto).findFirst().get());
                fx(() -> { sbagliato.fire(); return null; });
                trova(Label.class, "❌ Sbagliato! Era: " + giusto.getText());
                assertTrue(sbagliato.getStyleClass().contains("btn-opzione-sbagliata"));
                assertTrue(giusto.getStyleClass().contains("btn-opzione-corretta"));
            } else if (n == 3) {
                clicca("⏭ Salta domanda");
                trova(Label.class, "⏭ Saltata! Era: " + giusto.getText());
            } else if (n == 4) {
                ProgressBar timer = trova(ProgressBar.class);
                // Waits for the timer bar to reach its warning style and then its danger style,
                // before the timeout message appears.
                aspetta(() -> timer.getStyleClass().contains("progress-bar-warning"), 15);
                aspetta(() -> timer.getStyleClass().contains("progress-bar-danger"), 10);
                trova(Label.class, "⏰ Tempo scaduto! Era: " + giusto.getText());
            } else {
                fx(() -> { giusto.fire(); return null; });
                Label esito = trova(Label.class, l -> l.isVisible() && l.getText().startsWith("✅ Corretto! +"));
                // Strips every non-digit, so "+NNN" becomes the number of points.
                int punti = Integer.parseInt(esito.getText().replaceAll("\\D", ""));
                // An immediate answer must earn more than half of 1000 and at most the full 1000.
                assertTrue(punti > 500 && punti <= 1000, "points " + punti);
                totale += punti;
                // The running score label shows the sum so far.
                trova(Label.class, totale + " punti");
            }
        }

        trova(Label.class, "Quiz completato!");
        // valore reads the label placed just above each caption.
        assertEquals(String.valueOf(totale), valore("punti guadagnati"));
        // With 7 right out of 10 the precision is 70%. The timeout is counted among the 2 skipped
        // answers.
        assertEquals("7", valore("Corrette"));
        assertEquals("1", valore("Sbagliate"));
        assertEquals("2", valore("Saltate"));
        assertEquals("70%", valore("Precisione"));

        // Finishing the quiz saves the player to the file without any stop call.
        JsonObject salvato = giocatoreSalvato("quizzer");
        assertEquals(totale, salvato.get("punteggioTotale").getAsInt());
        assertEquals(1, salvato.get("quizCompletati").getAsInt());
        assertEquals(7, salvato.get("risposteCorrette").getAsInt());
        assertEquals(1, salvato.get("risposteSbagliate").getAsInt());
        assertEquals(2, salvato.get("risposteSaltate").getAsInt());
    }

    @Test
    void resultsShowTheSessionAndLeadToANewQuizOrTheMenu() throws Exception {
        // Primo's 9000 points rank him above Secondo's 3010, which is why the place checked below
        // is second.
        registra("Primo", 9000, 0, 0, 0, 1);
        avvia();
        accedi("Secondo");
        List<Domanda> domande = BancaDatiNazioni.generaDomande(10, 15, 1000);
        SessioneQuiz sessione = new SessioneQuiz(domande);
        // Five right answers worth 600 to 604 add up to 3010. The two wrong answers make 2, and
        // the timeout plus two skips make 3 skipped, which gives 5/10 = 50%.
        for (int i = 0; i < 5; i++) {
            sessione.registraRisposta(RisultatoRisposta.CORRETTA, 600 + i);
        }
        sessione.registraRisposta(RisultatoRisposta.SBAGLIATA, 0);
        sessione.registraRisposta(RisultatoRisposta.TEMPO_SCADUTO, 0);
        sessione.registraRisposta(RisultatoRisposta.SALTATA, 0);
        sessione.registraRisposta(RisultatoRisposta.SALTATA, 0);
        sessione.registraRisposta(RisultatoRisposta.SBAGLIATA, 0);
        // Opens the results screen directly with a hand-built session, bypassing the quiz screen.
        fx(() -> {
            app.getGiocatoreCorrente().aggiungiPunti(sessione.getPunteggioSessione());
            app.mostraRisultati(sessione);
            return null;
        });

        // This is the message shown for a 50% result.
        trova(Label.class, "Buon risultato!");
        assertEquals("3010", valore("punti guadagnati"));
        assertEquals("5", valore("Corrette"));
        assertEquals("2", valore("Sbagliate"));
        assertEquals("3", valore("Saltate"));
        assertEquals("50%", valore("Precisione"));
        for (int i = 0; i < 10; i++) {
            // Each question has one row, found by its country name. The row's fourth child holds
            // that question's points: "+" plus the value when points were earned, "0" when none.
            Label nome = trova(Label.class, domande.get(i).getNazioneCorretta().getNome());
            Label punti = fx(() -> (Label) ((HBox) nome.getParent()).getChildren().get(3));
            assertEquals(i < 5 ? "+" + (600 + i) : "0", punti.getText());
        }
        trova(Label.class, "📍 Sei al 2° posto in classifica");

        // A new quiz opens at its first question. The results are then shown again to reach the
        // Menu button.
        clicca("🔄 Nuovo Quiz");
        trova(Label.class, "Domanda 1 / 10");
        fx(() -> {
            app.mostraRisultati(sessione);
            return null;
        });
        clicca("🏠 Menu");
        trova(Label.class, "Bentornato, Secondo!");
    }

    @Test
    void statisticsShowThePlayersTotalsPrecisionAndPlace() throws Exception {
        // Mario's 2400 points fall between 9000 and 10, so he ranks second.
        registra("Primo", 9000, 0, 0, 0, 1);
        registra("Mario", 2400, 3, 2, 1, 2);
        registra("Ultimo", 10, 0, 0, 0, 1);
        avvia();
        accedi("Mario");
        clicca("📊  Statistiche");

        trova(Label.class, "Mario");
        trova(Label.class, "2400");
        assertEquals("2", valore("Quiz Completati"));
        assertEquals("3", valore("Risposte Corrette"));
        assertEquals("2", valore("Risposte Sbagliate"));
        assertEquals("1", valore("Risposte Saltate"));
        // 3 + 2 + 1 = 6 answers, so 3 right out of 6 gives a bar progress of 0.5.
        trova(Label.class, "3 corrette su 6 totali");
        ProgressBar barra = trova(ProgressBar.class);
        assertEquals(0.5, barra.getProgress(), 1e-9);
        assertTrue(barra.getStyle().contains("#f39c12"));
        trova(Label.class, "🥈 2° in classifica");

        clicca("← Torna al Menu");
        trova(Label.class, "Bentornato, Mario!");
    }

    @Test
    void rankingShowsThePodiumAndTheListWithTheCurrentPlayer() throws Exception {
        // The points give the rank order Bruno 900, Carla 600, Anna 300 and Dario 100.
        registra("Anna", 300, 0, 0, 0, 1);
        registra("Bruno", 900, 0, 0, 0, 1);
        registra("Carla", 600, 0, 0, 0, 1);
        registra("Dario", 100, 0, 0, 0, 1);
        avvia();
        // A lower-case login still finds Anna, so her row is the one to highlight.
        accedi("anna");
        clicca("🏅  Classifica");

        // The podium HBox is the grandparent of the label showing the top score. Each column's
        // second node is the player's name, and the columns run second, first, third from left to
        // right.
        Label primo = trova(Label.class, "900 pt");
        HBox podio = fx(() -> (HBox) primo.getParent().getParent());
        assertEquals(List.of("Carla", "Bruno", "Anna"), fx(() -> podio.getChildren().stream()
                .map(n -> ((Label) ((Parent) n).getChildrenUnmodifiable().get(1)).getText()).toList()));

        // List rows are the HBoxes whose style class starts with classifica-riga. All four players
        // appear in rank order, and only the logged-in player's row has the highlighted class.
        List<HBox> righe = fx(() -> nodi(HBox.class).stream()
                .filter(r -> r.getStyleClass().stream().anyMatch(c -> c.startsWith("classifica-riga"))).toList());
        assertEquals(List.of("Bruno", "Carla", "Anna", "Dario"), fx(() -> righe.stream()
                .map(r -> ((Label) r.getChildren().get(1)).getText()).toList()));
        assertEquals(List.of(false, false, true, false), righe.stream()
                .map(r -> r.getStyleClass().contains("classifica-riga-evidenziata")).toList());
        // The first child of a row shows the position as "#" plus a 1-based number.
        assertEquals("#4", fx(() -> ((Label) righe.get(3).getChildren().get(0)).getText()));

        clicca("← Torna al Menu");
        trova(Label.class, "Bentornato, Anna!");
    }

    @Test
    void playersSavedAtStopAreReadBackAtTheNextStart() throws Exception {
        accedi("Anna");
        // Changes the player and then calls stop directly; the new App started afterwards must
        // read these figures back from the file.
        fx(() -> {
            Giocatore anna = app.getGiocatoreCorrente();
            anna.aggiungiPunti(700);
            anna.registraRispostaCorretta();
            anna.completaQuiz();
            app.stop();
            return null;
        });

        avvia();
        accedi("anna");
        assertEquals("700", valore("Punti"));
        assertEquals("1", valore("Quiz"));
        // 1 right answer out of 1 gives 100%.
        assertEquals("100%", valore("Precisione"));
    }

    // ===== helpers =====

    private void avvia() {
        // Closes any earlier stage so only one window is searched. A new App and Stage mean start
        // reads the data file afresh.
        fx(() -> {
            if (stage != null) {
                stage.close();
            }
            app = new App();
            stage = new Stage();
            app.start(stage);
            return null;
        });
    }

    /** Adds a player with the given figures to the data file, as earlier games would have; a new start reads it. */
    private void registra(String nickname, int punti, int corrette, int sbagliate, int saltate, int quiz) {
        // A GestoreDati built here reads the same file under user.home, so successive registra
        // calls add up. login returns the stored player object, which is changed and then saved.
        GestoreDati dati = new GestoreDati();
        dati.registraGiocatore(nickname);
        Giocatore g = dati.login(nickname);
        g.aggiungiPunti(punti);
        for (int i = 0; i < corrette; i++) g.registraRispostaCorretta();
        for (int i = 0; i < sbagliate; i++) g.registraRispostaSbagliata();
        for (int i = 0; i < saltate; i++) g.registraRispostaSaltata();
        for (int i = 0; i < quiz; i++) g.completaQuiz();
        dati.salvaDati();
    }

    private void accedi(String nickname) {
        // Types the nickname, then clicks the login button rather than pressing Enter.
        TextField campo = trova(TextField.class);
        fx(() -> {
            campo.setText(nickname);
            return null;
        });
        clicca("Accedi / Registrati");
    }

    private void clicca(String testo) {
        Button b = trova(Button.class, testo);
        fx(() -> {
            b.fire();
            return null;
        });
    }

    /** The option button whose country owns the flag being loaded. */
    private Button bottoneGiusto() {
        // The flag image may arrive a little later, so the test waits for it. Its URL, ending in
        // "/" + ISO code + ".png", is matched against the country list, and the test then waits
        // for the option button with that country's name to be enabled.
        ImageView bandiera = trova(ImageView.class);
        aspetta(() -> bandiera.getImage() != null, 5);
        String url = fx(() -> bandiera.getImage().getUrl());
        String nome = BancaDatiNazioni.getTutteLeNazioni().stream()
                .filter(n -> url.endsWith("/" + n.getCodiceIso() + ".png"))
                .map(Nazione::getNome).findFirst().get();
        aspetta(() -> opzioni().stream().anyMatch(b -> b.getText().equals(nome) && !b.isDisabled()), 5);
        return fx(() -> opzioni().stream().filter(b -> b.getText().equals(nome)).findFirst().get());
    }

    private List<Button> opzioni() {
        return nodi(Button.class).stream().filter(b -> b.getStyleClass().contains("btn-opzione")).toList();
    }

    /** The value shown just above a caption, as on the stat cards. */
    private String valore(String etichetta) {
        Label l = trova(Label.class, etichetta);
        return fx(() -> {
            // The value label is the sibling placed just before the caption in the same parent.
            List<Node> fratelli = l.getParent().getChildrenUnmodifiable();
            return ((Label) fratelli.get(fratelli.indexOf(l) - 1)).getText();
        });
    }

    private Path fileDati() {
        return home.resolve(".quizmaster").resolve("quizmaster_dati.json");
    }

    private JsonObject giocatoreSalvato(String chiave) throws Exception {
        return JsonParser.parseString(Files.readString(fileDati())).getAsJsonObject().getAsJsonObject(chiave);
    }

    private <T extends Node> T trova(Class<T> tipo) {
        return trova(tipo, n -> true);
    }

    private <T extends Node> T trova(Class<T> tipo, String testo) {
        // Matches a Label or a Button whose text equals the given text exactly.
        return trova(tipo, n -> (n instanceof Label l && testo.equals(l.getText()))
                || (n instanceof Button b && testo.equals(b.getText())));
    }

    /** Waits up to 5 s for a node of that type on screen that passes the filter. */
    private <T extends Node> T trova(Class<T> tipo, Predicate<T> filtro) {
        // The list carries the found node out of the lambda; add returns true, which ends the wait
        // on the first match.
        List<T> trovato = new ArrayList<>();
        aspetta(() -> nodi(tipo).stream().filter(filtro).findFirst().map(trovato::add).orElse(false),
                5, tipo.getSimpleName());
        return trovato.get(0);
    }

    private <T extends Node> List<T> nodi(Class<T> tipo) {
        List<T> lista = new ArrayList<>();
        // Walks from the current scene root on every call, so it always sees the screen now shown.
        raccogli(stage.getScene().getRoot(), tipo, lista);
        return lista;
    }

    private static <T extends Node> void raccogli(Node n, Class<T> tipo, List<T> lista) {
        if (tipo.isInstance(n)) {
            lista.add(tipo.cast(n));
        }
        List<Node> figli = new ArrayList<>();
        // A ScrollPane's content is reached through getContent instead of the pane's own children
        // list.
        if (n instanceof ScrollPane s && s.getContent() != null) {
            figli.add(s.getContent());
        } else if (n instanceof Parent p) {
            figli.addAll(p.getChildrenUnmodifiable());
        }
        figli.forEach(f -> raccogli(f, tipo, lista));
    }

    private void aspetta(BooleanSupplier condizione, int secondi) {
        aspetta(condizione, secondi, "condition");
    }

    private void aspetta(BooleanSupplier condizione, int secondi, String cosa) {
        // The deadline is measured with nanoTime. The condition is checked on the FX thread every
        // 50 ms, and the test fails with an AssertionError naming what was awaited.
        long fine = System.nanoTime() + TimeUnit.SECONDS.toNanos(secondi);
        while (!fx(condizione::getAsBoolean)) {
            if (System.nanoTime() > fine) {
                throw new AssertionError("not seen within " + secondi + " s: " + cosa);
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the call on the JavaFX thread and returns its result. */
    private static <T> T fx(Callable<T> chiamata) {
        // Must not be called from the FX thread itself: the queued call could not run while that
        // thread waits, so the call would time out after 10 s. A failure inside the call is
        // unwrapped from its ExecutionException and rethrown as an AssertionError carrying the
        // real cause.
        CompletableFuture<T> futuro = new CompletableFuture<>();
        Platform.runLater(() -> {
            try {
                futuro.complete(chiamata.call());
            } catch (Throwable t) {
                futuro.completeExceptionally(t);
            }
        });
        try {
            return futuro.get(10, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new AssertionError(e.getCause() != null ? e.getCause() : e);
        }
    }
}
