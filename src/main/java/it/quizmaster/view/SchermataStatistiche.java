/*
 * Builds the personal statistics screen for the current player obtained from App. crea reads the
 * player's lifetime totals and lays out a large score card, a two-by-two grid of tiles from
 * creaStatTile, an accuracy bar from creaPrecisioneBar and the leaderboard position with a medal.
 * It then fades the column in. getColorePercentuale maps accuracy to a single color that both the
 * percentage text and the bar use, and the one button returns to the menu through App.
 */
package it.quizmaster.view;

import it.quizmaster.App;
import it.quizmaster.model.Giocatore;

import javafx.animation.FadeTransition;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.util.Duration;

/**
 * Schermata delle statistiche personali del giocatore.
 * Mostra metriche dettagliate sulle prestazioni.
 */
public class SchermataStatistiche {

    /**
     * Supplies the current player and the data manager for the leaderboard lookup, and is called
     * by the back button.
     */
    private final App app;

    public SchermataStatistiche(App app) {
        this.app = app;
    }

    /**
     * Reads the player once when the screen is built, so the numbers are a snapshot and a new call
     * to crea is needed to show changes. getGiocatoreCorrente must not return null, because
     * getNickname is called on the result directly.
     */
    public StackPane crea() {
        StackPane root = new StackPane();
        VBox container = new VBox(25);
        container.setAlignment(Pos.CENTER);
        container.setPadding(new Insets(30, 40, 30, 40));
        container.setMaxWidth(550);

        Giocatore g = app.getGiocatoreCorrente();

        // --- Titolo ---
        Label titolo = new Label("📊 Le tue Statistiche");
        titolo.getStyleClass().add("section-title");
        titolo.setStyle("-fx-font-size: 30px;");

        // --- Nome giocatore ---
        Label nickname = new Label(g.getNickname());
        nickname.getStyleClass().addAll("text-accent", "text-large");
        nickname.setStyle("-fx-font-weight: bold; -fx-font-size: 20px;");

        // --- Punteggio totale (grande) ---
        VBox punteggioCard = new VBox(5);
        punteggioCard.setAlignment(Pos.CENTER);
        punteggioCard.getStyleClass().add("card");
        punteggioCard.setPadding(new Insets(25));

        Label punteggioVal = new Label(String.valueOf(g.getPunteggioTotale()));
        punteggioVal.setStyle("-fx-font-size: 48px; -fx-font-weight: bold; -fx-text-fill: #e94560;");

        Label punteggioEtich = new Label("Punteggio Totale");
        punteggioEtich.getStyleClass().addAll("text-muted", "text-large");

        punteggioCard.getChildren().addAll(punteggioVal, punteggioEtich);

        // --- Grid statistiche ---
        GridPane grid = new GridPane();
        grid.setHgap(15);
        grid.setVgap(15);
        grid.setAlignment(Pos.CENTER);

        // GridPane.add takes the column before the row, so quizzes and correct answers fill the
        // top row and wrong and skipped answers fill the bottom row.
        grid.add(creaStatTile("🎮", String.valueOf(g.getQuizCompletati()), "Quiz Completati", "#3498db"), 0, 0);
        grid.add(creaStatTile("✅", String.valueOf(g.getRisposteCorrette()), "Risposte Corrette", "#2ecc71"), 1, 0);
        grid.add(creaStatTile("❌", String.valueOf(g.getRisposteSbagliate()), "Risposte Sbagliate", "#e74c3c"), 0, 1);
        grid.add(creaStatTile("⏭", String.valueOf(g.getRisposteSaltate()), "Risposte Saltate", "#f39c12"), 1, 1);

        // --- Precisione (barra grande) ---
        VBox precisioneBox = creaPrecisioneBar(g);

        // --- Posizione ---
        int pos = app.getGestoreDati().getPosizione(g.getNickname());
        Label posLabel = new Label();
        if (pos > 0) {
            // Positions 1 to 3 get gold, silver and bronze, and any higher position gets a pin. A
            // result of 0 or less leaves the label empty, but it still takes its slot in the
            // column.
            String medaglia = pos == 1 ? "🥇" : pos == 2 ? "🥈" : pos == 3 ? "🥉" : "📍";
            posLabel.setText(medaglia + " " + pos + "° in classifica");
            posLabel.getStyleClass().addAll("text-white", "text-large");
            posLabel.setStyle("-fx-font-weight: bold; -fx-font-size: 18px;");
        }

        // --- Bottone torna ---
        Button btnIndietro = new Button("← Torna al Menu");
        btnIndietro.getStyleClass().add("btn-secondary");
        btnIndietro.setOnAction(e -> app.mostraMenu());

        container.getChildren().addAll(
            titolo, nickname, punteggioCard, grid, precisioneBox, posLabel, btnIndietro
        );

        root.getChildren().add(container);

        // Animazione
        container.setOpacity(0);
        // Opacity is zeroed first because a FadeTransition with no start value begins at the
        // current opacity. Without it the 400 ms fade would run from 1 to 1 and show nothing.
        FadeTransition fade = new FadeTransition(Duration.millis(400), container);
        fade.setToValue(1.0);
        fade.play();

        return root;
    }

    private VBox creaStatTile(String emoji, String valore, String etichetta, String colore) {
        VBox tile = new VBox(5);
        tile.setAlignment(Pos.CENTER);
        tile.getStyleClass().add("stat-card");
        // Minimum sizes give all four tiles the same footprint whatever the length of their
        // values.
        tile.setMinWidth(180);
        tile.setMinHeight(100);

        Label emojiL = new Label(emoji);
        emojiL.setStyle("-fx-font-size: 24px;");

        Label valL = new Label(valore);
        valL.setStyle("-fx-font-size: 26px; -fx-font-weight: bold; -fx-text-fill: " + colore + ";");

        Label etL = new Label(etichetta);
        etL.getStyleClass().add("text-muted");
        etL.setStyle("-fx-font-size: 13px;");

        tile.getChildren().addAll(emojiL, valL, etL);
        return tile;
    }

    /**
     * getPercentualeCorrette is treated as a 0-100 value: it is shown with one decimal and divided
     * by 100 for the ProgressBar, which expects 0 to 1. For example, 75.0 shows "75.0%", fills
     * three quarters of the bar and is colored blue.
     */
    private VBox creaPrecisioneBar(Giocatore g) {
        VBox box = new VBox(8);
        box.getStyleClass().add("card-light");
        box.setPadding(new Insets(15));

        double perc = g.getPercentualeCorrette();

        HBox header = new HBox();
        header.setAlignment(Pos.CENTER_LEFT);

        Label titolo = new Label("🎯 Precisione");
        titolo.getStyleClass().add("text-white");
        titolo.setStyle("-fx-font-weight: bold;");

        // The growing spacer pushes the percentage to the right end of the header.
        Region spacer = new Region();
        HBox.setHgrow(spacer, Priority.ALWAYS);

        Label percLabel = new Label(String.format("%.1f%%", perc));
        percLabel.setStyle("-fx-font-weight: bold; -fx-font-size: 16px; -fx-text-fill: " + 
            getColorePercentuale(perc) + ";");

        header.getChildren().addAll(titolo, spacer, percLabel);

        ProgressBar bar = new ProgressBar(perc / 100.0);
        // An unbounded maximum width lets the bar stretch across the card instead of staying at
        // its preferred width.
        bar.setMaxWidth(Double.MAX_VALUE);
        bar.setPrefHeight(12);
        bar.setStyle("-fx-accent: " + getColorePercentuale(perc) + ";");

        int totali = g.getRisposteTotali();
        Label dettaglio = new Label(g.getRisposteCorrette() + " corrette su " + totali + " totali");
        dettaglio.getStyleClass().add("text-muted");

        box.getChildren().addAll(header, bar, dettaglio);
        return box;
    }

    /**
     * Bands are tested from highest down and include their lower bounds: 80 and up is green, 60 up
     * to 80 blue, 40 up to 60 amber, and anything lower, including 0, red. For example, 59.9 is
     * amber.
     */
    private String getColorePercentuale(double perc) {
        if (perc >= 80) return "#2ecc71";
        if (perc >= 60) return "#3498db";
        if (perc >= 40) return "#f39c12";
        return "#e74c3c";
    }
}
