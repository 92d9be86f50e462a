/*
 * Builds the main menu for the logged-in player: a greeting, three quick stats read from the
 * player, and buttons that hand navigation to App. The quiz, statistics and leaderboard buttons
 * only call the matching App method. Logout and exit both save data through the data manager
 * first, then either clear the current player and show the login screen or close the stage. The
 * container fades and slides in through animaEntrata.
 */
package it.quizmaster.view;

import it.quizmaster.App;
import it.quizmaster.model.Giocatore;

import javafx.animation.FadeTransition;
import javafx.animation.ParallelTransition;
import javafx.animation.TranslateTransition;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.TextAlignment;
import javafx.util.Duration;

/**
 * Schermata del menu principale con opzioni di navigazione.
 */
public class SchermataMenu {

    private final App app;

    public SchermataMenu(App app) {
        this.app = app;
    }

    /**
     * Crea il contenuto della schermata menu.
     * @return StackPane con il menu
     */
    public StackPane crea() {
        StackPane root = new StackPane();

        VBox container = new VBox(18);
        container.setAlignment(Pos.CENTER);
        container.setMaxWidth(500);

        // The greeting and stats read this player directly, so a player must be set before the
        // menu is built.
        Giocatore g = app.getGiocatoreCorrente();

        // Logo
        Label icona = new Label("🏳️");
        icona.setStyle("-fx-font-size: 50px;");

        Label benvenuto = new Label("Bentornato, " + g.getNickname() + "!");
        benvenuto.getStyleClass().addAll("section-title");
        benvenuto.setWrapText(true);
        benvenuto.setTextAlignment(TextAlignment.CENTER);

        // Riepilogo rapido
        HBox statsBox = new HBox(20);
        statsBox.setAlignment(Pos.CENTER);

        VBox miniStat1 = creaStatMini("🏆", String.valueOf(g.getPunteggioTotale()), "Punti");
        VBox miniStat2 = creaStatMini("📝", String.valueOf(g.getQuizCompletati()), "Quiz");
        // Accuracy is rounded to a whole number and followed by a literal percent sign, so 87.6
        // shows as "88%".
        VBox miniStat3 = creaStatMini("✅", String.format("%.0f%%", g.getPercentualeCorrette()), "Precisione");

        statsBox.getChildren().addAll(miniStat1, miniStat2, miniStat3);

        // Pulsanti del menu
        Region spacer = new Region();
        spacer.setPrefHeight(15);

        Button btnGioca = new Button("🎮  Inizia Quiz");
        btnGioca.getStyleClass().add("btn-menu");
        btnGioca.setOnAction(e -> app.mostraQuiz());

        Button btnStatistiche = new Button("📊  Statistiche");
        btnStatistiche.getStyleClass().add("btn-menu");
        btnStatistiche.setOnAction(e -> app.mostraStatistiche());

        Button btnClassifica = new Button("🏅  Classifica");
        btnClassifica.getStyleClass().add("btn-menu");
        btnClassifica.setOnAction(e -> app.mostraClassifica());

        Button btnLogout = new Button("🚪  Cambia Utente");
        btnLogout.getStyleClass().add("btn-secondary");
        // Data is saved before the current player is cleared, and the login screen then opens with
        // no one logged in.
        btnLogout.setOnAction(e -> {
            app.getGestoreDati().salvaDati();
            app.setGiocatoreCorrente(null);
            app.mostraLogin();
        });

        Button btnEsci = new Button("Esci");
        btnEsci.getStyleClass().add("btn-secondary");
        btnEsci.setStyle("-fx-text-fill: #a0a0b0; -fx-border-color: #a0a0b0;");
        // Exit also saves first, then closes the main stage, which ends the window.
        btnEsci.setOnAction(e -> {
            app.getGestoreDati().salvaDati();
            app.getStage().close();
        });

        HBox bottomBtns = new HBox(15, btnLogout, btnEsci);
        bottomBtns.setAlignment(Pos.CENTER);

        // The anonymous Region subclass in this list sets its preferred height in an instance
        // initializer, adding a 10 px gap above the bottom buttons.
        container.getChildren().addAll(
                icona,
                benvenuto,
                statsBox,
                spacer,
                btnGioca,
                btnStatistiche,
                btnClassifica,
                new Region() {{ setPrefHeight(10); }},
                bottomBtns
        );

        // Animazione d'entrata
        animaEntrata(container);

        root.getChildren().add(container);
        return root;
    }

    /**
     * Crea un mini-widget per le statistiche veloci.
     */
    private VBox creaStatMini(String emoji, String valore, String etichetta) {
        // Each mini stat stacks the emoji, the value and the caption vertically, 3 px apart.
        VBox box = new VBox(3);
        box.setAlignment(Pos.CENTER);
        box.getStyleClass().add("stat-card");

        Label iconLabel = new Label(emoji);
        iconLabel.setStyle("-fx-font-size: 22px;");

        Label valLabel = new Label(valore);
        valLabel.getStyleClass().addAll("text-white");
        valLabel.setStyle("-fx-font-size: 20px; -fx-font-weight: bold;");

        Label etLabel = new Label(etichetta);
        etLabel.getStyleClass().add("text-muted");
        etLabel.setStyle("-fx-font-size: 12px;");

        box.getChildren().addAll(iconLabel, valLabel, etLabel);
        return box;
    }

    /**
     * Animazione di entrata della schermata.
     */
    private void animaEntrata(VBox container) {
        // The container starts transparent and 20 px low, and the parallel 500 ms fade and slide
        // bring it to full opacity at its layout position.
        container.setOpacity(0);
        container.setTranslateY(20);

        FadeTransition fade = new FadeTransition(Duration.millis(500), container);
        fade.setToValue(1);
        TranslateTransition slide = new TranslateTransition(Duration.millis(500), container);
        slide.setToY(0);

        new ParallelTransition(fade, slide).play();
    }
}
