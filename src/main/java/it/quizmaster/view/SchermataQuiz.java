/*
 * Builds and runs a JavaFX quiz screen. crea assembles the layout and schedules caricaDomanda on
 * the FX thread, which fills the flag image and the four option buttons from the session's current
 * question and starts a countdown that ticks every 50 ms. A click on an option, the skip button or
 * the end of the countdown each goes through a handler guarded by the shared rispostaData flag, so
 * only the first of them per question records a result in the session and the current player,
 * shows feedback and reloads after a pause. When the session has no next question, terminaQuiz
 * closes the quiz and hands the session to the results view. crea must run before any other
 * method, since it creates every control they touch.
 */
package it.quizmaster.view;

import it.quizmaster.App;
import it.quizmaster.model.Domanda;
import it.quizmaster.model.Nazione;
import it.quizmaster.model.RisultatoRisposta;
import it.quizmaster.model.SessioneQuiz;

import java.util.List;

import javafx.animation.Animation;
import javafx.animation.FadeTransition;
import javafx.animation.KeyFrame;
import javafx.animation.ParallelTransition;
import javafx.animation.PauseTransition;
import javafx.animation.ScaleTransition;
import javafx.animation.Timeline;
import javafx.application.Platform;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.TextAlignment;
import javafx.util.Duration;

/**
 * Schermata principale del quiz.
 * Mostra: domanda, bandiera, 4 bottoni, timer, progresso, punteggio.
 */
public class SchermataQuiz {

    /**
     * Used for the current player, data saving and switching to the results screen.
     */
    private final App app;
    /**
     * Source of every question, the progress numbers and the running score shown in the top bar.
     */
    private final SessioneQuiz sessione;
    
    // Layout
    private StackPane root;
    private Label labelProgresso;
    private Label labelPunteggio;
    private Label labelTimer;
    private ProgressBar barraTimer;
    private ImageView immagineBandiera;
    private StackPane flagContainer;
    /**
     * Four buttons indexed like the question's options, so index i of this array is passed to
     * isCorretta and to the option list.
     */
    private Button[] bottoniOpzioni;
    private Button btnSalta;
    /**
     * Groups the question, flag, feedback, options and skip button so that one fade animates them
     * together on every new question.
     */
    private VBox containerDomanda;
    private Label labelFeedback;
    private Label labelDomanda;
    
    // Timer
    private Timeline timerTimeline;
    /**
     * Wall-clock start of the current question, set by avviaTimer; both the countdown tick and the
     * scoring in gestisciRisposta measure elapsed time from it.
     */
    private long inizioRispostaMs;
    /**
     * Reset to false in caricaDomanda and set to true by whichever handler fires first, so a click
     * arriving after a timeout, or a second click, records nothing more for the same question.
     */
    private boolean rispostaData;

    /**
     * Only stores references; no controls exist until crea is called.
     */
    public SchermataQuiz(App app, SessioneQuiz sessione) {
        this.app = app;
        this.sessione = sessione;
    }

    /**
     * Returns the root at once; the first question is loaded later, once the FX thread finishes
     * the current event, so the caller can attach the root to a scene first.
     */
    public StackPane crea() {
        root = new StackPane();
        
        VBox mainLayout = new VBox(15);
        mainLayout.setAlignment(Pos.TOP_CENTER);
        mainLayout.setPadding(new Insets(20, 40, 20, 40));
        // Caps the content width at 800 while the root StackPane keeps it centred horizontally.
        mainLayout.setMaxWidth(800);
        
        // === Top bar (progresso + punteggio) ===
        HBox topBar = creaTopBar();
        
        // === Timer ===
        VBox timerBox = creaTimerBox();
        
        // === Domanda ===
        labelDomanda = new Label("A quale nazione appartiene questa bandiera?");
        labelDomanda.getStyleClass().addAll("text-white", "text-large");
        labelDomanda.setWrapText(true);
        labelDomanda.setTextAlignment(TextAlignment.CENTER);
        labelDomanda.setStyle("-fx-font-size: 20px; -fx-font-weight: bold;");
        
        // === Container bandiera ===
        flagContainer = new StackPane();
        flagContainer.getStyleClass().add("flag-container");
        flagContainer.setMaxWidth(320);
        flagContainer.setMaxHeight(220);
        flagContainer.setMinHeight(200);
        
        // ImageView per bandiera
        immagineBandiera = new ImageView();
        immagineBandiera.setFitWidth(310);
        immagineBandiera.setFitHeight(200);
        immagineBandiera.setPreserveRatio(true);
        immagineBandiera.setSmooth(true);
        
        // Added before the image view, so the StackPane draws it underneath and it shows only
        // until a flag image is painted over it.
        Label loadingLabel = new Label("⏳ Caricamento...");
        loadingLabel.getStyleClass().add("text-muted");
        flagContainer.getChildren().addAll(loadingLabel, immagineBandiera);
        
        // === Label feedback ===
        labelFeedback = new Label();
        labelFeedback.setStyle("-fx-font-size: 18px; -fx-font-weight: bold;");
        // Hidden and unmanaged so that it takes no vertical space in the question box until
        // mostraFeedback shows it.
        labelFeedback.setVisible(false);
        labelFeedback.setManaged(false);
        
        // === Griglia opzioni (2x2) ===
        GridPane griglia = creaGrigliaOpzioni();
        
        // === Bottone Salta ===
        btnSalta = new Button("⏭ Salta domanda");
        btnSalta.getStyleClass().add("btn-skip");
        btnSalta.setOnAction(e -> gestisciSalta());
        
        // Container domanda (per animazioni)
        containerDomanda = new VBox(15);
        containerDomanda.setAlignment(Pos.CENTER);
        containerDomanda.getChildren().addAll(
            labelDomanda,
            flagContainer,
            labelFeedback,
            griglia,
            btnSalta
        );
        
        // Assembla layout
        mainLayout.getChildren().addAll(topBar, timerBox, containerDomanda);
        StackPane.setAlignment(mainLayout, Pos.TOP_CENTER);
        
        root.getChildren().add(mainLayout);
        
        // Carica prima domanda
        Platform.runLater(this::caricaDomanda);
        
        return root;
    }

    private HBox creaTopBar() {
        // Progresso
        labelProgresso = new Label();
        labelProgresso.getStyleClass().addAll("text-muted", "text-large");
        
        // Punteggio
        labelPunteggio = new Label("0 punti");
        labelPunteggio.getStyleClass().add("text-white");
        labelPunteggio.setStyle("-fx-font-size: 18px; -fx-font-weight: bold;");
        
        Region spacer = new Region();
        HBox.setHgrow(spacer, Priority.ALWAYS);
        
        HBox topBar = new HBox();
        topBar.setAlignment(Pos.CENTER);
        topBar.getChildren().addAll(labelProgresso, spacer, labelPunteggio);
        
        return topBar;
    }

    private VBox creaTimerBox() {
        // Shows the app-wide default until avviaTimer replaces it with the current question's own
        // limit.
        labelTimer = new Label(String.valueOf(App.TEMPO_LIMITE_SECONDI));
        labelTimer.getStyleClass().addAll("text-white");
        labelTimer.setStyle("-fx-font-size: 16px; -fx-font-weight: bold;");
        
        barraTimer = new ProgressBar(1.0);
        barraTimer.getStyleClass().add("progress-bar-timer");
        // Lets the bar stretch to the full width of its VBox instead of keeping its preferred
        // width.
        barraTimer.setMaxWidth(Double.MAX_VALUE);
        barraTimer.setPrefHeight(8);
        
        HBox timerHeader = new HBox(10);
        timerHeader.setAlignment(Pos.CENTER_LEFT);
        
        Label timerIcon = new Label("⏱");
        timerIcon.setStyle("-fx-font-size: 16px;");
        
        timerHeader.getChildren().addAll(timerIcon, labelTimer);
        
        return new VBox(5, timerHeader, barraTimer);
    }

    private GridPane creaGrigliaOpzioni() {
        GridPane griglia = new GridPane();
        griglia.setHgap(15);
        griglia.setVgap(12);
        griglia.setAlignment(Pos.CENTER);
        
        bottoniOpzioni = new Button[4];
        for (int i = 0; i < 4; i++) {
            // Copy of the loop index, needed because the lambda can only capture an effectively
            // final variable.
            int indice = i;
            bottoniOpzioni[i] = new Button();
            bottoniOpzioni[i].getStyleClass().add("btn-opzione");
            bottoniOpzioni[i].setOnAction(e -> gestisciRisposta(indice));
            bottoniOpzioni[i].setWrapText(true);
            
            // Maps index to cell row-major: 0 to (col 0, row 0), 1 to (col 1, row 0), 2 to (col 0,
            // row 1), 3 to (col 1, row 1).
            int riga = i / 2;
            int col = i % 2;
            griglia.add(bottoniOpzioni[i], col, riga);
        }
        
        // Two constraints at 50% each give both columns equal width whatever the button text
        // length.
        ColumnConstraints cc = new ColumnConstraints();
        cc.setPercentWidth(50);
        griglia.getColumnConstraints().addAll(cc, new ColumnConstraints() {{ setPercentWidth(50); }});
        
        return griglia;
    }

    // ===== LOGICA QUIZ =====

    private void caricaDomanda() {
        // Checked before reading the current question, so the quiz ends here once the session runs
        // out.
        if (!sessione.hasProssimaDomanda()) {
            terminaQuiz();
            return;
        }

        Domanda domanda = sessione.getDomandaCorrente();
        // Re-enables the answer, skip and timeout handlers for the new question.
        rispostaData = false;

        // Aggiorna progresso
        labelProgresso.setText("Domanda " + sessione.getNumeroDomandaCorrente() + " / " + sessione.getTotaleDomande());

        // Reset feedback
        labelFeedback.setVisible(false);
        labelFeedback.setManaged(false);

        // Carica bandiera
        try {
            // With background loading on, the image arrives asynchronously. The loading label
            // beneath it stays visible until then. The catch only covers exceptions thrown while
            // the image is being constructed; it clears the previous question's flag.
            Image img = new Image(domanda.getUrlBandiera(), 310, 200, true, true, true);
            immagineBandiera.setImage(img);
            // Removes any effect left on the image view, so each flag is shown plain.
            immagineBandiera.setEffect(null);
        } catch (Exception e) {
            immagineBandiera.setImage(null);
            System.err.println("Errore caricamento bandiera: " + e.getMessage());
        }

        // Aggiorna bottoni
        List<Nazione> opzioni = domanda.getOpzioni();
        // Bounded by both 4 and the option count; with fewer options the extra buttons are not
        // touched and keep their earlier text and state.
        for (int i = 0; i < 4 && i < opzioni.size(); i++) {
            bottoniOpzioni[i].setText(opzioni.get(i).getNome());
            // Clears the highlight classes the handlers added for the previous question.
            bottoniOpzioni[i].getStyleClass().removeAll("btn-opzione-corretta", "btn-opzione-sbagliata");
            bottoniOpzioni[i].setDisable(false);
            bottoniOpzioni[i].setOpacity(1.0);
        }

        // Reset Salta
        btnSalta.setDisable(false);
        btnSalta.setVisible(true);

        // Avvia timer
        avviaTimer(domanda.getTempoLimiteSecondi());

        // Animazione entrata
        containerDomanda.setOpacity(0);
        FadeTransition fade = new FadeTransition(Duration.millis(300), containerDomanda);
        fade.setToValue(1.0);
        fade.play();
    }

    /**
     * Stops any previous timeline first so two countdowns never tick at the same time.
     */
    private void avviaTimer(int secondi) {
        if (timerTimeline != null) {
            timerTimeline.stop();
        }

        // Time is measured against the wall clock rather than counted in ticks, so a late or
        // skipped frame does not skew the countdown.
        inizioRispostaMs = System.currentTimeMillis();
        // Example: 10 seconds gives 10000 ms; at 8500 ms elapsed the tick computes progress 0.15
        // and shows ceil(1.5) = 2 seconds left.
        int totalMs = secondi * 1000;
        barraTimer.setProgress(1.0);
        barraTimer.getStyleClass().removeAll("progress-bar-warning", "progress-bar-danger");
        labelTimer.setText(String.valueOf(secondi));

        timerTimeline = new Timeline();
        timerTimeline.setCycleCount(Animation.INDEFINITE);

        KeyFrame frame = new KeyFrame(Duration.millis(50), e -> {
            long trascorso = System.currentTimeMillis() - inizioRispostaMs;
            double progresso = 1.0 - ((double) trascorso / totalMs);
            int rimanente = (int) Math.ceil((totalMs - trascorso) / 1000.0);

            // Reached once elapsed time equals or passes the limit; the timeline is stopped before
            // the handler runs so no further tick fires after the timeout.
            if (progresso <= 0) {
                timerTimeline.stop();
                gestisciTempoScaduto();
                return;
            }

            barraTimer.setProgress(Math.max(0, progresso));
            labelTimer.setText(String.valueOf(Math.max(0, rimanente)));

            // Aggiorna colore
            barraTimer.getStyleClass().removeAll("progress-bar-warning", "progress-bar-danger");
            // Below 20% is red, below 40% orange, otherwise white; with 10 seconds, orange starts
            // after 6 seconds and red after 8.
            if (progresso < 0.2) {
                barraTimer.getStyleClass().add("progress-bar-danger");
                labelTimer.setStyle("-fx-font-size: 16px; -fx-font-weight: bold; -fx-text-fill: #e74c3c;");
            } else if (progresso < 0.4) {
                barraTimer.getStyleClass().add("progress-bar-warning");
                labelTimer.setStyle("-fx-font-size: 16px; -fx-font-weight: bold; -fx-text-fill: #f39c12;");
            } else {
                labelTimer.setStyle("-fx-font-size: 16px; -fx-font-weight: bold; -fx-text-fill: white;");
            }
        });

        timerTimeline.getKeyFrames().add(frame);
        timerTimeline.play();
    }

    /**
     * Handles a click on option indice: stops the countdown, locks the controls, highlights the
     * right option and scores the answer from the elapsed time.
     */
    private void gestisciRisposta(int indice) {
        if (rispostaData) return;
        rispostaData = true;

        if (timerTimeline != null) {
            timerTimeline.stop();
        }

        Domanda domanda = sessione.getDomandaCorrente();
        // Measured right after stopping the timer, so the points calculation sees the same elapsed
        // time the countdown last used.
        long tempoMs = System.currentTimeMillis() - inizioRispostaMs;
        boolean corretta = domanda.isCorretta(indice);

        // Disabilita tutti i bottoni
        for (Button btn : bottoniOpzioni) {
            btn.setDisable(true);
        }
        btnSalta.setDisable(true);

        // Mostra corretto/sbagliato
        for (int i = 0; i < 4; i++) {
            if (domanda.isCorretta(i)) {
                bottoniOpzioni[i].getStyleClass().add("btn-opzione-corretta");
            }
        }

        if (corretta) {
            int punti = domanda.calcolaPunti(tempoMs);
            sessione.registraRisposta(RisultatoRisposta.CORRETTA, punti);
            app.getGiocatoreCorrente().aggiungiPunti(punti);
            app.getGiocatoreCorrente().registraRispostaCorretta();
            mostraFeedback("✅ Corretto! +" + punti + " punti", "#2ecc71");
            animaPunteggio();
        } else {
            // Only a wrong pick is marked, alongside the correct one already highlighted above.
            bottoniOpzioni[indice].getStyleClass().add("btn-opzione-sbagliata");
            sessione.registraRisposta(RisultatoRisposta.SBAGLIATA, 0);
            app.getGiocatoreCorrente().registraRispostaSbagliata();
            String nomeCorretto = domanda.getNazioneCorretta().getNome();
            mostraFeedback("❌ Sbagliato! Era: " + nomeCorretto, "#e74c3c");
        }

        // Shows the session's running total, which gestisciRisposta is the only handler here to
        // update with non-zero points.
        labelPunteggio.setText(sessione.getPunteggioSessione() + " punti");

        // Prossima domanda dopo delay
        PauseTransition pausa = new PauseTransition(Duration.millis(1800));
        pausa.setOnFinished(e -> caricaDomanda());
        pausa.play();
    }

    /**
     * Records a skip with zero points, reveals the correct option and moves on after a shorter
     * 1.5-second pause.
     */
    private void gestisciSalta() {
        if (rispostaData) return;
        rispostaData = true;

        if (timerTimeline != null) {
            timerTimeline.stop();
        }

        Domanda domanda = sessione.getDomandaCorrente();
        sessione.registraRisposta(RisultatoRisposta.SALTATA, 0);
        app.getGiocatoreCorrente().registraRispostaSaltata();

        // Mostra la risposta corretta
        for (int i = 0; i < 4; i++) {
            bottoniOpzioni[i].setDisable(true);
            if (domanda.isCorretta(i)) {
                bottoniOpzioni[i].getStyleClass().add("btn-opzione-corretta");
            }
        }
        btnSalta.setDisable(true);

        String nomeCorretto = domanda.getNazioneCorretta().getNome();
        mostraFeedback("⏭ Saltata! Era: " + nomeCorretto, "#f39c12");

        PauseTransition pausa = new PauseTransition(Duration.millis(1500));
        pausa.setOnFinished(e -> caricaDomanda());
        pausa.play();
    }

    /**
     * Called from the timer tick after the timeline has already stopped, so unlike the other
     * handlers it does not stop it itself.
     */
    private void gestisciTempoScaduto() {
        if (rispostaData) return;
        rispostaData = true;

        Domanda domanda = sessione.getDomandaCorrente();
        sessione.registraRisposta(RisultatoRisposta.TEMPO_SCADUTO, 0);
        // For the player, a timeout is counted through the same call as a skip, while the session
        // records TEMPO_SCADUTO.
        app.getGiocatoreCorrente().registraRispostaSaltata();

        // Mostra la risposta corretta
        for (int i = 0; i < 4; i++) {
            bottoniOpzioni[i].setDisable(true);
            if (domanda.isCorretta(i)) {
                bottoniOpzioni[i].getStyleClass().add("btn-opzione-corretta");
            }
        }
        btnSalta.setDisable(true);

        String nomeCorretto = domanda.getNazioneCorretta().getNome();
        mostraFeedback("⏰ Tempo scaduto! Era: " + nomeCorretto, "#e74c3c");

        PauseTransition pausa = new PauseTransition(Duration.millis(1800));
        pausa.setOnFinished(e -> caricaDomanda());
        pausa.play();
    }

    /**
     * Shows the message in the given colour and animates it in by fading from 0 to 1 and growing
     * from 0.8 to full scale over 200 ms.
     */
    private void mostraFeedback(String testo, String colore) {
        labelFeedback.setText(testo);
        labelFeedback.setStyle("-fx-font-size: 18px; -fx-font-weight: bold; -fx-text-fill: " + colore + ";");
        labelFeedback.setVisible(true);
        // Making the label managed gives it space in the question box, pushing the options grid
        // down while the message is shown.
        labelFeedback.setManaged(true);
        labelFeedback.setOpacity(0);
        labelFeedback.setScaleX(0.8);
        labelFeedback.setScaleY(0.8);

        FadeTransition fade = new FadeTransition(Duration.millis(200), labelFeedback);
        fade.setToValue(1);
        ScaleTransition scale = new ScaleTransition(Duration.millis(200), labelFeedback);
        scale.setToX(1);
        scale.setToY(1);
        new ParallelTransition(fade, scale).play();
    }

    /**
     * Auto-reverse with two cycles grows the score label to 1.3 over 200 ms and returns it to its
     * starting scale over the next 200 ms.
     */
    private void animaPunteggio() {
        ScaleTransition scale = new ScaleTransition(Duration.millis(200), labelPunteggio);
        scale.setToX(1.3);
        scale.setToY(1.3);
        scale.setAutoReverse(true);
        scale.setCycleCount(2);
        scale.play();
    }

    /**
     * Stops any countdown still running, marks the current player's quiz complete and saves before
     * the results screen takes over, so the saved data already includes the completion.
     */
    private void terminaQuiz() {
        if (timerTimeline != null) {
            timerTimeline.stop();
        }

        app.getGiocatoreCorrente().completaQuiz();
        app.getGestoreDati().salvaDati();
        
        app.mostraRisultati(sessione);
    }
}
