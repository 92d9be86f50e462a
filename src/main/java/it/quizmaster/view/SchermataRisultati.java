/*
 * Builds the end-of-quiz results screen from a finished session. crea reads the session counters
 * to compute the accuracy percentage and uses it to pick a headline emoji and message. It then
 * stacks the score, four stat cards, a per-question summary, the leaderboard position and two
 * navigation buttons in a scrollable column. creaStatCard and creaRiepilogo build sub-blocks that
 * crea adds in a fixed order, and animaEntrata fades and slides the column in. The buttons hand
 * control back to App.
 */
package it.quizmaster.view;

import it.quizmaster.App;
import it.quizmaster.model.Domanda;
import it.quizmaster.model.RisultatoRisposta;
import it.quizmaster.model.SessioneQuiz;

import javafx.animation.FadeTransition;
import javafx.animation.ParallelTransition;
import javafx.animation.TranslateTransition;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.util.Duration;

/**
 * Schermata dei risultati mostrata al termine del quiz.
 * Mostra punteggio, statistiche, riepilogo delle risposte
 * e opzioni per giocare di nuovo o tornare al menu.
 */
public class SchermataRisultati {

    /**
     * Read for the data manager and the current player's nickname in the leaderboard lookup, and
     * called by both navigation buttons.
     */
    private final App app;
    /**
     * Completed session whose counters and per-question lists supply every number on the screen;
     * this class only reads it.
     */
    private final SessioneQuiz sessione;

    public SchermataRisultati(App app, SessioneQuiz sessione) {
        this.app = app;
        this.sessione = sessione;
    }

    /**
     * Builds a new node tree on each call and starts the entry animation before returning, so the
     * caller should display the returned pane straight away.
     */
    public StackPane crea() {
        StackPane root = new StackPane();

        // Container scrollabile
        ScrollPane scroll = new ScrollPane();
        // Making the content follow the viewport width keeps the column centered and leaves only
        // vertical scrolling.
        scroll.setFitToWidth(true);
        scroll.setStyle("-fx-background-color: transparent; -fx-background: transparent;");

        VBox container = new VBox(20);
        container.setAlignment(Pos.CENTER);
        container.setPadding(new Insets(30, 40, 30, 40));
        // Caps the column width so cards do not stretch across wide windows.
        container.setMaxWidth(600);

        // --- Calcoli ---
        double percentuale = sessione.getTotaleDomande() > 0 
            ? (double) sessione.getCorrette() / sessione.getTotaleDomande() * 100 : 0;

        // The percentage above casts the correct count to double before dividing so integer
        // division cannot truncate it, and it forces a session with no questions to 0. The bands
        // are tested from highest down, so 7 correct of 10 gives 70.0 and "Ottimo lavoro!", 89.9
        // stays in that same band, and an empty session lands on "Non arrenderti!".
        String emoji;
        String messaggio;
        if (percentuale >= 90) {
            emoji = "🏆"; messaggio = "Eccezionale!";
        } else if (percentuale >= 70) {
            emoji = "🌟"; messaggio = "Ottimo lavoro!";
        } else if (percentuale >= 50) {
            emoji = "👍"; messaggio = "Buon risultato!";
        } else if (percentuale >= 30) {
            emoji = "📚"; messaggio = "Puoi migliorare!";
        } else {
            emoji = "💪"; messaggio = "Non arrenderti!";
        }

        // --- Emoji e titolo ---
        Label emojiLabel = new Label(emoji);
        emojiLabel.setStyle("-fx-font-size: 70px;");

        Label titoloLabel = new Label(messaggio);
        titoloLabel.getStyleClass().add("title");
        titoloLabel.setStyle("-fx-font-size: 36px;");

        Label subtitleLabel = new Label("Quiz completato!");
        subtitleLabel.getStyleClass().addAll("text-muted", "text-large");

        // --- Punteggio principale ---
        VBox punteggioBox = new VBox(5);
        punteggioBox.setAlignment(Pos.CENTER);
        punteggioBox.getStyleClass().add("card-light");
        punteggioBox.setPadding(new Insets(20));

        Label punteggioVal = new Label(String.valueOf(sessione.getPunteggioSessione()));
        punteggioVal.getStyleClass().add("text-xxl");
        punteggioVal.setStyle("-fx-text-fill: #e94560;");

        Label punteggioEtichetta = new Label("punti guadagnati");
        punteggioEtichetta.getStyleClass().addAll("text-muted", "text-large");

        punteggioBox.getChildren().addAll(punteggioVal, punteggioEtichetta);

        // --- Statistiche ---
        HBox statsRow = new HBox(15);
        statsRow.setAlignment(Pos.CENTER);
        // The precision card reuses percentuale with no decimals, so 2 correct of 3 (66.67) shows
        // as "67%".
        statsRow.getChildren().addAll(
            creaStatCard("✅", String.valueOf(sessione.getCorrette()), "Corrette", "#2ecc71"),
            creaStatCard("❌", String.valueOf(sessione.getSbagliate()), "Sbagliate", "#e74c3c"),
            creaStatCard("⏭", String.valueOf(sessione.getSaltate()), "Saltate", "#f39c12"),
            creaStatCard("🎯", String.format("%.0f%%", percentuale), "Precisione", "#3498db")
        );

        // --- Riepilogo risposte ---
        VBox riepilogoBox = creaRiepilogo();

        // --- Posizione in classifica ---
        int posizione = app.getGestoreDati().getPosizione(app.getGiocatoreCorrente().getNickname());
        // The label is added to the column even when getPosizione returns 0 or less; in that case
        // it stays empty.
        Label posLabel = new Label();
        if (posizione > 0) {
            posLabel.setText("📍 Sei al " + posizione + "° posto in classifica");
            posLabel.getStyleClass().addAll("text-muted", "text-large");
        }

        // --- Bottoni azione ---
        HBox buttonRow = new HBox(15);
        buttonRow.setAlignment(Pos.CENTER);

        Button btnNuovo = new Button("🔄 Nuovo Quiz");
        btnNuovo.getStyleClass().add("btn-primary");
        btnNuovo.setOnAction(e -> app.mostraQuiz());

        Button btnMenu = new Button("🏠 Menu");
        btnMenu.getStyleClass().add("btn-secondary");
        btnMenu.setOnAction(e -> app.mostraMenu());

        buttonRow.getChildren().addAll(btnNuovo, btnMenu);

        container.getChildren().addAll(
            emojiLabel, titoloLabel, subtitleLabel,
            punteggioBox, statsRow, riepilogoBox,
            posLabel, buttonRow
        );

        scroll.setContent(container);
        StackPane scrollWrapper = new StackPane(scroll);
        scrollWrapper.setAlignment(Pos.CENTER);
        root.getChildren().add(scrollWrapper);

        // Animazione entrata
        animaEntrata(container);

        return root;
    }

    /**
     * Builds one card from an emoji, a bold value tinted with colore and a muted caption. colore
     * is spliced into inline CSS, so it must be a valid CSS color such as "#2ecc71".
     */
    private VBox creaStatCard(String emoji, String valore, String etichetta, String colore) {
        VBox card = new VBox(5);
        card.setAlignment(Pos.CENTER);
        card.getStyleClass().add("stat-card");
        // A minimum width keeps the four cards in the row from shrinking unevenly when their
        // values differ in length.
        card.setMinWidth(100);

        Label emojiL = new Label(emoji);
        emojiL.setStyle("-fx-font-size: 22px;");

        Label valL = new Label(valore);
        valL.setStyle("-fx-font-size: 22px; -fx-font-weight: bold; -fx-text-fill: " + colore + ";");

        Label etL = new Label(etichetta);
        etL.getStyleClass().add("text-muted");
        etL.setStyle("-fx-font-size: 12px;");

        card.getChildren().addAll(emojiL, valL, etL);
        return card;
    }

    /**
     * Adds one row per question, pairing the i-th entries of getDomande, getRisultati and
     * getPuntiPerDomanda. The last two lists must be at least as long as the questions list, or
     * get throws IndexOutOfBoundsException.
     */
    private VBox creaRiepilogo() {
        VBox box = new VBox(8);
        box.getStyleClass().add("card-light");
        box.setPadding(new Insets(15));

        Label titolo = new Label("Riepilogo domande");
        titolo.getStyleClass().addAll("text-white");
        titolo.setStyle("-fx-font-size: 16px; -fx-font-weight: bold;");
        box.getChildren().add(titolo);

        for (int i = 0; i < sessione.getDomande().size(); i++) {
            Domanda d = sessione.getDomande().get(i);
            RisultatoRisposta r = sessione.getRisultati().get(i);
            int punti = sessione.getPuntiPerDomanda().get(i);

            String icon;
            String colore;
            // A null result makes this enum switch throw NullPointerException. Wrong and timed-out
            // answers share the red color, and any value other than the three named cases gets the
            // default icon and amber color.
            switch (r) {
                case CORRETTA: icon = "✅"; colore = "#2ecc71"; break;
                case SBAGLIATA: icon = "❌"; colore = "#e74c3c"; break;
                case TEMPO_SCADUTO: icon = "⏰"; colore = "#e74c3c"; break;
                default: icon = "⏭"; colore = "#f39c12"; break;
            }

            HBox riga = new HBox(10);
            riga.setAlignment(Pos.CENTER_LEFT);

            // Numbering is shown 1-based, and the minimum width keeps names aligned once numbers
            // reach two digits.
            Label numLabel = new Label((i + 1) + ".");
            numLabel.getStyleClass().add("text-muted");
            numLabel.setMinWidth(25);

            Label iconLabel = new Label(icon);
            iconLabel.setStyle("-fx-font-size: 16px;");

            Label nomeLabel = new Label(d.getNazioneCorretta().getNome());
            nomeLabel.getStyleClass().add("text-white");
            // Letting the name grow pushes the points label to the right edge of the row.
            HBox.setHgrow(nomeLabel, Priority.ALWAYS);

            // Zero and negative values both display as plain "0", while 15 displays as "+15".
            Label puntiLabel = new Label(punti > 0 ? "+" + punti : "0");
            puntiLabel.setStyle("-fx-font-weight: bold; -fx-text-fill: " + colore + ";");

            riga.getChildren().addAll(numLabel, iconLabel, nomeLabel, puntiLabel);
            box.getChildren().add(riga);
        }

        return box;
    }

    /**
     * Both transitions set only end values, so they start from the node's current state. Setting
     * opacity 0 and a 30 px downward offset first makes the column fade in while rising into place
     * over 600 ms, with both effects running together.
     */
    private void animaEntrata(VBox container) {
        container.setOpacity(0);
        container.setTranslateY(30);

        FadeTransition fade = new FadeTransition(Duration.millis(600), container);
        fade.setToValue(1.0);

        TranslateTransition slide = new TranslateTransition(Duration.millis(600), container);
        slide.setToY(0);

        new ParallelTransition(fade, slide).play();
    }
}
