/*
 * Holds one player's nickname and running totals, changed only through the add and register
 * methods. Gson writes and reads these fields through GestoreDati, matching them by field name, so
 * renaming a field loses that value from existing save files.
 */
package it.quizmaster.model;

/**
 * Rappresenta un giocatore con i suoi dati e statistiche
 */
public class Giocatore {

    private String nickname;
    private int punteggioTotale;
    private int risposteCorrette;
    private int risposteSbagliate;
    private int risposteSaltate;
    private int quizCompletati;

    public Giocatore() {
        // Costruttore vuoto per Gson
    }

    public Giocatore(String nickname) {
        this.nickname = nickname;
        this.punteggioTotale = 0;
        this.risposteCorrette = 0;
        this.risposteSbagliate = 0;
        this.risposteSaltate = 0;
        this.quizCompletati = 0;
    }

    public String getNickname() {
        return nickname;
    }

    public int getPunteggioTotale() {
        return punteggioTotale;
    }

    public int getRisposteCorrette() {
        return risposteCorrette;
    }

    public int getRisposteSbagliate() {
        return risposteSbagliate;
    }

    public int getRisposteSaltate() {
        return risposteSaltate;
    }

    public int getQuizCompletati() {
        return quizCompletati;
    }

    public int getRisposteTotali() {
        return risposteCorrette + risposteSbagliate + risposteSaltate;
    }

    /**
     * Zero answers returns 0 instead of dividing by zero. Example: 7 correct, 2 wrong and 1
     * skipped give 7 / 10 * 100 = 70.0.
     */
    public double getPercentualeCorrette() {
        int totali = getRisposteTotali();
        if (totali == 0)
            return 0;
        return ((double) risposteCorrette / totali) * 100;
    }

    /**
     * Adds the value as given, so a negative value lowers the total.
     */
    public void aggiungiPunti(int punti) {
        this.punteggioTotale += punti;
    }

    public void registraRispostaCorretta() {
        this.risposteCorrette++;
    }

    public void registraRispostaSbagliata() {
        this.risposteSbagliate++;
    }

    public void registraRispostaSaltata() {
        this.risposteSaltate++;
    }

    public void completaQuiz() {
        this.quizCompletati++;
    }

    @Override
    public String toString() {
        return nickname + " (" + punteggioTotale + " punti)";
    }
}
