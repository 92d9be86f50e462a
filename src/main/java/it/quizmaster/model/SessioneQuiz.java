/*
 * Walks through a fixed list of questions in order, recording each outcome and its points.
 * registraRisposta appends to both result lists and advances the index, so the i-th entries of
 * risultati and puntiPerDomanda belong to the i-th question; callers check hasProssimaDomanda or a
 * non-null getDomandaCorrente before answering.
 */
package it.quizmaster.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Gestisce una sessione di quiz completa
 */
public class SessioneQuiz {

    private final List<Domanda> domande;
    private final List<RisultatoRisposta> risultati;
    private final List<Integer> puntiPerDomanda;
    /**
     * Zero-based index of the next unanswered question, which also equals the number of answers
     * recorded.
     */
    private int domandaCorrente;
    private int punteggioSessione;

    public SessioneQuiz(List<Domanda> domande) {
        this.domande = domande;
        this.risultati = new ArrayList<>();
        this.puntiPerDomanda = new ArrayList<>();
        this.domandaCorrente = 0;
        this.punteggioSessione = 0;
    }

    public Domanda getDomandaCorrente() {
        // Returns null once every question is answered.
        if (domandaCorrente < domande.size()) {
            return domande.get(domandaCorrente);
        }
        return null;
    }

    public int getNumeroDomandaCorrente() {
        return domandaCorrente + 1;
    }

    public int getTotaleDomande() {
        return domande.size();
    }

    public boolean hasProssimaDomanda() {
        return domandaCorrente < domande.size();
    }

    /**
     * Registra la risposta data alla domanda
     */
    public void registraRisposta(RisultatoRisposta risultato, int punti) {
        risultati.add(risultato);
        puntiPerDomanda.add(punti);
        punteggioSessione += punti;
        domandaCorrente++;
    }

    public int getPunteggioSessione() {
        return punteggioSessione;
    }

    public int getCorrette() {
        return (int) risultati.stream()
                .filter(r -> r == RisultatoRisposta.CORRETTA)
                .count();
    }

    public int getSbagliate() {
        return (int) risultati.stream()
                .filter(r -> r == RisultatoRisposta.SBAGLIATA)
                .count();
    }

    public int getSaltate() {
        return (int) risultati.stream()
                .filter(r -> r == RisultatoRisposta.SALTATA || r == RisultatoRisposta.TEMPO_SCADUTO)
                .count();
    }

    public List<RisultatoRisposta> getRisultati() {
        // Returns the live list, so changes by a caller affect the counts.
        return risultati;
    }

    public List<Integer> getPuntiPerDomanda() {
        return puntiPerDomanda;
    }

    public List<Domanda> getDomande() {
        return domande;
    }
}
