/*
 * Builds the nickname screen, which both registers and logs in. One Runnable checks the trimmed
 * nickname and registers it with the data manager if it is not yet known. It then logs in and, on
 * success, stores the player in App and moves to the menu. The button and the Enter key in the
 * text field run the same Runnable. Errors go through mostraErrore, which reveals a hidden label
 * and shakes it, and the card slides up and fades in when it is created.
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
import javafx.scene.control.TextField;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.TextAlignment;
import javafx.util.Duration;

/**
 * Schermata di accesso/registrazione con nickname.
 * Permette di creare un nuovo profilo o accedere con uno esistente.
 */
public class SchermataLogin {

    private final App app;

    public SchermataLogin(App app) {
        this.app = app;
    }

    /**
     * Crea il contenuto della schermata di login.
     * @return StackPane con il form di login
     */
    public StackPane crea() {
        StackPane root = new StackPane();

        VBox container = new VBox(20);
        container.setAlignment(Pos.CENTER);
        container.setMaxWidth(420);
        container.setMaxHeight(500);
        container.getStyleClass().add("card");

        // Logo e titolo
        Label icona = new Label("🌍");
        icona.setStyle("-fx-font-size: 60px;");

        Label titolo = new Label("QuizMaster");
        titolo.getStyleClass().add("title");

        Label sottotitolo = new Label("Quanto conosci le bandiere del mondo?");
        sottotitolo.getStyleClass().addAll("text-muted", "text-large");
        sottotitolo.setWrapText(true);
        sottotitolo.setTextAlignment(TextAlignment.CENTER);

        // Campo nickname
        TextField campoNickname = new TextField();
        campoNickname.setPromptText("Inserisci il tuo nickname...");
        campoNickname.getStyleClass().add("text-field-custom");
        campoNickname.setMaxWidth(300);

        // Messaggio di errore
        Label labelErrore = new Label();
        labelErrore.getStyleClass().add("error-label");
        labelErrore.setVisible(false);
        // Because it is hidden and unmanaged, the error label takes no layout space until
        // mostraErrore turns both back on.
        labelErrore.setManaged(false);

        // Pulsante accedi
        Button btnAccedi = new Button("Accedi / Registrati");
        btnAccedi.getStyleClass().add("btn-primary");
        btnAccedi.setMaxWidth(300);

        // Info
        Label info = new Label("Se il nickname non esiste, verrà creato un nuovo profilo.");
        info.getStyleClass().add("text-muted");
        info.setStyle("-fx-font-size: 12px;");
        info.setWrapText(true);
        info.setTextAlignment(TextAlignment.CENTER);
        info.setMaxWidth(300);

        // Azione di login/registrazione
        Runnable azioneAccedi = () -> {
            // The text is trimmed before the length checks, so "  ab  " counts as 2 characters and
            // is rejected.
            String nickname = campoNickname.getText().trim();

            // Validazione
            if (nickname.isEmpty()) {
                mostraErrore(labelErrore, "Inserisci un nickname!");
                return;
            }
            // Accepted lengths run from 3 to 20 characters inclusive, counted after trimming.
            if (nickname.length() < 3) {
                mostraErrore(labelErrore, "Il nickname deve avere almeno 3 caratteri.");
                return;
            }
            if (nickname.length() > 20) {
                mostraErrore(labelErrore, "Il nickname non può superare i 20 caratteri.");
                return;
            }

            // Se non esiste, registra
            if (!app.getGestoreDati().esisteGiocatore(nickname)) {
                app.getGestoreDati().registraGiocatore(nickname);
            }

            // Login
            Giocatore g = app.getGestoreDati().login(nickname);
            // A null from login keeps the user on this screen and shows a retry message.
            if (g != null) {
                app.setGiocatoreCorrente(g);
                app.mostraMenu();
            } else {
                mostraErrore(labelErrore, "Errore nel login. Riprova.");
            }
        };

        btnAccedi.setOnAction(e -> azioneAccedi.run());
        // A TextField fires its action on Enter, so pressing Enter in the field submits just like
        // the button.
        campoNickname.setOnAction(e -> azioneAccedi.run());

        // Spaziatura
        Region spacer1 = new Region();
        spacer1.setPrefHeight(5);

        Region spacer2 = new Region();
        spacer2.setPrefHeight(5);

        container.getChildren().addAll(
                icona, titolo, sottotitolo,
                spacer1, campoNickname, labelErrore,
                btnAccedi, spacer2, info
        );

        // Animazione d'ingresso
        container.setOpacity(0);
        // The card starts 30 px lower and transparent, then rises into place while fading in, with
        // both transitions running together for 600 ms.
        container.setTranslateY(30);

        FadeTransition fade = new FadeTransition(Duration.millis(600), container);
        fade.setToValue(1);
        TranslateTransition slide = new TranslateTransition(Duration.millis(600), container);
        slide.setToY(0);

        new ParallelTransition(fade, slide).play();

        root.getChildren().add(container);
        return root;
    }

    /**
     * Mostra un messaggio di errore animato.
     */
    private void mostraErrore(Label label, String messaggio) {
        // Each call overwrites the previous text, so only the latest error is shown.
        label.setText(messaggio);
        label.setVisible(true);
        label.setManaged(true);

        // Scuoti effetto
        TranslateTransition shake = new TranslateTransition(Duration.millis(50), label);
        shake.setFromX(-5);
        shake.setToX(5);
        // Six auto-reversed 50 ms cycles swing the label between -5 and 5 for 300 ms in total.
        // With an even count it ends at -5, so the finish handler moves it back to 0.
        shake.setCycleCount(6);
        shake.setAutoReverse(true);
        shake.setOnFinished(e -> label.setTranslateX(0));
        shake.play();
    }
}
