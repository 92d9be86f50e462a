/*
 * Builds the global leaderboard screen from the list the data manager returns, in the order it is
 * given, so index 0 is treated as first place. crea assembles a title, then either a message for
 * an empty list or a podium from creaPodio plus a scrollable list of rows from creaRigaClassifica,
 * and always ends with a button back to the menu. The current player's nickname is read once and
 * passed down as a flag, so that player's row is highlighted. The whole container fades in over
 * 400 ms each time the screen is built.
 */
package it.quizmaster.view;

import it.quizmaster.App;
import it.quizmaster.model.Giocatore;

import java.util.List;

import javafx.animation.FadeTransition;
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
 * Schermata della classifica globale che mostra i migliori giocatori.
 */
public class SchermataClassifica {

    /**
     * Gives access to the data manager, the logged-in player and screen navigation.
     */
    private final App app;

    public SchermataClassifica(App app) {
        this.app = app;
    }

    /**
     * Crea il contenuto della schermata classifica.
     * @return StackPane con la classifica
     */
    public StackPane crea() {
        StackPane root = new StackPane();

        VBox container = new VBox(20);
        container.setAlignment(Pos.TOP_CENTER);
        container.setPadding(new Insets(30, 40, 30, 40));
        // Caps the column at 550 px, so the podium and list stay narrow however wide the window
        // is.
        container.setMaxWidth(550);

        Label titolo = new Label("🏅 Classifica Globale");
        titolo.getStyleClass().add("section-title");
        titolo.setStyle("-fx-font-size: 30px;");

        // Ottieni la classifica
        List<Giocatore> classifica = app.getGestoreDati().getClassifica();
        // getNickname is called on the current player directly, so a player must be logged in
        // before this screen is built.
        String nicknameCorrente = app.getGiocatoreCorrente().getNickname();

        // With no players, the podium and list are skipped and only the title, a prompt to play
        // and the back button are shown.
        if (classifica.isEmpty()) {
            Label vuota = new Label(
                    "Nessun giocatore in classifica.\n" +
                    "Gioca un quiz per entrare!"
            );
            vuota.getStyleClass().addAll("text-muted", "text-large");
            vuota.setWrapText(true);
            vuota.setStyle("-fx-text-alignment: center;");
            container.getChildren().addAll(titolo, vuota);
        } else {
            // Podio top 3
            if (classifica.size() >= 1) {
                // The podium adds one block per player among the first three, so a one-player
                // ranking gets a one-block podium.
                HBox podio = creaPodio(classifica);
                container.getChildren().addAll(titolo, podio);
            }

            // Lista completa
            VBox listaBox = new VBox(8);
            listaBox.getStyleClass().add("card-light");
            listaBox.setPadding(new Insets(15));

            // At most 20 rows are shown: with 35 players only positions 1 to 20 appear, and with 8
            // players all 8 do.
            int max = Math.min(classifica.size(), 20);
            for (int i = 0; i < max; i++) {
                Giocatore g = classifica.get(i);
                // Nicknames are compared ignoring case, so "Luca" in the ranking is highlighted
                // for a logged-in "luca".
                boolean isCorrente = g.getNickname().equalsIgnoreCase(nicknameCorrente);
                // Positions are shown starting from 1, so index 0 becomes position 1.
                HBox riga = creaRigaClassifica(i + 1, g, isCorrente);
                listaBox.getChildren().add(riga);
            }

            ScrollPane scroll = new ScrollPane(listaBox);
            scroll.setFitToWidth(true);
            scroll.setStyle("-fx-background-color: transparent; -fx-background: transparent;");
            // The list is capped at 350 px high, and taller content scrolls inside the pane.
            scroll.setMaxHeight(350);
            container.getChildren().add(scroll);
        }

        // Pulsante indietro
        Button btnIndietro = new Button("← Torna al Menu");
        btnIndietro.getStyleClass().add("btn-secondary");
        btnIndietro.setOnAction(e -> app.mostraMenu());
        container.getChildren().add(btnIndietro);

        root.getChildren().add(container);

        // Animazione
        container.setOpacity(0);
        // Opacity was set to zero just above, so the fade runs from invisible to fully shown over
        // 400 ms.
        FadeTransition fade = new FadeTransition(Duration.millis(400), container);
        fade.setToValue(1);
        fade.play();

        return root;
    }

    /**
     * Crea il podio per i top 3.
     */
    private HBox creaPodio(List<Giocatore> classifica) {
        // Bottom alignment lines the blocks up along their base, so their different minimum
        // heights read as podium steps.
        HBox podio = new HBox(15);
        podio.setAlignment(Pos.BOTTOM_CENTER);
        podio.setPadding(new Insets(10, 0, 10, 0));

        String[] medaglie = {"🥇", "🥈", "🥉"};
        String[] colori = {"#ffd700", "#c0c0c0", "#cd7f32"};
        // Disponiamo il podio: 2° a sinistra, 1° al centro, 3° a destra
        int[] altezze = {120, 95, 80};
        // The medal, color and height arrays are indexed by rank, while ordine sets the
        // left-to-right order. With three players the blocks are rank 2 (95 px), rank 1 (120 px)
        // and rank 3 (80 px).
        int[] ordine = {1, 0, 2}; // indice nel classifica per ogni posizione del podio

        for (int idx : ordine) {
            // Ranks past the end of the list are skipped. With two players only rank 2 and rank 1
            // appear, and rank 2 stays on the left.
            if (idx < classifica.size()) {
                Giocatore g = classifica.get(idx);

                VBox podioItem = new VBox(5);
                podioItem.setAlignment(Pos.CENTER);
                podioItem.setMinWidth(120);
                // Only a minimum height is set, so a long wrapped nickname can make a block taller
                // than its step.
                podioItem.setMinHeight(altezze[idx]);
                podioItem.setStyle(
                        "-fx-background-color: rgba(22, 33, 62, 0.7);" +
                        "-fx-background-radius: 12;" +
                        "-fx-padding: 10;" +
                        "-fx-border-color: " + colori[idx] + ";" +
                        "-fx-border-radius: 12;" +
                        "-fx-border-width: 2;"
                );

                Label medaglia = new Label(medaglie[idx]);
                medaglia.setStyle("-fx-font-size: 30px;");

                Label nome = new Label(g.getNickname());
                nome.getStyleClass().add("text-white");
                nome.setStyle("-fx-font-weight: bold; -fx-font-size: 14px;");
                nome.setMaxWidth(110);
                nome.setWrapText(true);
                nome.setAlignment(Pos.CENTER);

                // The score takes the same color as the block's border, gold, silver or bronze by
                // rank.
                Label punti = new Label(g.getPunteggioTotale() + " pt");
                punti.setStyle(
                        "-fx-font-weight: bold; " +
                        "-fx-text-fill: " + colori[idx] + ";"
                );

                podioItem.getChildren().addAll(medaglia, nome, punti);
                podio.getChildren().add(podioItem);
            }
        }

        return podio;
    }

    /**
     * Crea una riga nella classifica.
     */
    private HBox creaRigaClassifica(int posizione, Giocatore g, boolean evidenziata) {
        HBox riga = new HBox(12);
        riga.setAlignment(Pos.CENTER_LEFT);
        riga.setPadding(new Insets(8, 12, 8, 12));

        // The current player's row gets its own style class instead of the normal row class.
        if (evidenziata) {
            riga.getStyleClass().add("classifica-riga-evidenziata");
        } else {
            riga.getStyleClass().add("classifica-riga");
        }

        // Posizione
        Label posLabel = new Label();
        posLabel.setMinWidth(40);
        // The top three positions show a medal emoji. From position 4 on, the label reads "#4",
        // "#5" and so on.
        if (posizione == 1) posLabel.setText("🥇");
        else if (posizione == 2) posLabel.setText("🥈");
        else if (posizione == 3) posLabel.setText("🥉");
        else posLabel.setText("#" + posizione);

        // Medals use a larger plain font, while numbered positions are smaller, grey and bold.
        posLabel.setStyle(posizione <= 3 ?
                "-fx-font-size: 20px;" :
                "-fx-font-size: 15px; -fx-text-fill: #a0a0b0; -fx-font-weight: bold;");

        // Nome
        Label nomeLabel = new Label(g.getNickname());
        nomeLabel.getStyleClass().add("text-white");
        nomeLabel.setStyle("-fx-font-size: 15px;" + (evidenziata ? " -fx-font-weight: bold;" : ""));
        // The name label takes all spare width, which pushes the quiz count and the points to the
        // right edge of the row.
        HBox.setHgrow(nomeLabel, Priority.ALWAYS);

        // Quiz completati
        Label quizLabel = new Label(g.getQuizCompletati() + " quiz");
        quizLabel.getStyleClass().add("text-muted");
        quizLabel.setStyle("-fx-font-size: 12px;");

        // Punteggio
        Label puntiLabel = new Label(g.getPunteggioTotale() + " pt");
        // Points are drawn in the accent color only on the highlighted row.
        puntiLabel.setStyle(
                "-fx-font-weight: bold; " +
                "-fx-font-size: 15px; " +
                "-fx-text-fill: " + (evidenziata ? "#e94560" : "#eaeaea") + ";"
        );
        // A minimum width plus right alignment keeps the points column lined up across rows.
        puntiLabel.setMinWidth(70);
        puntiLabel.setAlignment(Pos.CENTER_RIGHT);

        riga.getChildren().addAll(posLabel, nomeLabel, quizLabel, puntiLabel);
        return riga;
    }
}
