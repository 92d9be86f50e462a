/*
 * Starts the JavaFX application and acts as the navigator between screens: each mostra method
 * builds a fresh screen object, asks it for its root StackPane through crea(), and impostaScena
 * swaps in a new Scene around it. The instance is handed to every screen, which reaches the shared
 * GestoreDati and the current player through its getters and setter. mostraQuiz draws new
 * questions and a new SessioneQuiz on every call, and stop writes the player data to disk when the
 * application closes.
 */
package it.quizmaster;

import it.quizmaster.model.BancaDatiNazioni;
import it.quizmaster.model.Domanda;
import it.quizmaster.model.GestoreDati;
import it.quizmaster.model.Giocatore;
import it.quizmaster.model.SessioneQuiz;
import it.quizmaster.view.SchermataClassifica;
import it.quizmaster.view.SchermataLogin;
import it.quizmaster.view.SchermataMenu;
import it.quizmaster.view.SchermataQuiz;
import it.quizmaster.view.SchermataRisultati;
import it.quizmaster.view.SchermataStatistiche;

import java.util.List;

import javafx.application.Application;
import javafx.scene.Scene;
import javafx.scene.layout.StackPane;
import javafx.stage.Stage;

/**
 * QuizMaster - Applicazione principale
 * Quiz sulle bandiere delle nazioni
 */
public class App extends Application {

    /**
     * Set once in start; every screen change replaces the scene on this same window.
     */
    private Stage stage;
    private GestoreDati gestoreDati;
    /**
     * Null until a screen calls setGiocatoreCorrente; nothing in this class assigns it.
     */
    private Giocatore giocatoreCorrente;

    // Configurazione quiz
    public static final int DOMANDE_PER_QUIZ = 10;
    /**
     * Passed unchanged into every Domanda, where it bounds both the answer time and the
     * time-scaled score.
     */
    public static final int TEMPO_LIMITE_SECONDI = 15;
    public static final int PUNTI_BASE = 1000;

    @Override
    public void start(Stage primaryStage) {
        this.stage = primaryStage;
        this.gestoreDati = new GestoreDati();

        stage.setTitle("🌍 QuizMaster - Quiz sulle Bandiere");
        stage.setMinWidth(900);
        stage.setMinHeight(650);
        stage.setWidth(960);
        stage.setHeight(700);
        stage.setResizable(true);

        // A scene must be set before show so the window opens on the login screen rather than
        // empty.
        mostraLogin();
        stage.show();
    }

    public void mostraLogin() {
        SchermataLogin login = new SchermataLogin(this);
        impostaScena(login.crea());
    }

    public void mostraMenu() {
        SchermataMenu menu = new SchermataMenu(this);
        impostaScena(menu.crea());
    }

    public void mostraQuiz() {
        // Genera domande per una nuova sessione
        List<Domanda> domande = BancaDatiNazioni.generaDomande(
                DOMANDE_PER_QUIZ,
                TEMPO_LIMITE_SECONDI,
                PUNTI_BASE);

        SessioneQuiz sessione = new SessioneQuiz(domande);
        SchermataQuiz quiz = new SchermataQuiz(this, sessione);
        impostaScena(quiz.crea());
    }

    public void mostraRisultati(SessioneQuiz sessione) {
        SchermataRisultati risultati = new SchermataRisultati(this, sessione);
        impostaScena(risultati.crea());
    }

    public void mostraStatistiche() {
        SchermataStatistiche statistiche = new SchermataStatistiche(this);
        impostaScena(statistiche.crea());
    }

    public void mostraClassifica() {
        SchermataClassifica classifica = new SchermataClassifica(this);
        impostaScena(classifica.crea());
    }

    private void impostaScena(StackPane root) {
        root.getStyleClass().add("main-bg");
        Scene scena = new Scene(root);
        // The stylesheet is resolved relative to this class's package; if it is absent getResource
        // returns null and this call throws NullPointerException.
        scena.getStylesheets().add(
                getClass().getResource("style.css").toExternalForm());
        stage.setScene(scena);
    }

    public GestoreDati getGestoreDati() {
        return gestoreDati;
    }

    public Giocatore getGiocatoreCorrente() {
        return giocatoreCorrente;
    }

    public void setGiocatoreCorrente(Giocatore giocatore) {
        this.giocatoreCorrente = giocatore;
    }

    public Stage getStage() {
        return stage;
    }

    @Override
    public void stop() {
        // Salva i dati quando l'applicazione viene chiusa
        if (gestoreDati != null) {
            // gestoreDati is null only if start never ran.
            gestoreDati.salvaDati();
        }
    }

    public static void main(String[] args) {
        launch(args);
    }
}
