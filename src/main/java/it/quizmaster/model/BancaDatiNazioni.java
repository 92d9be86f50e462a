/*
 * Holds a fixed catalogue of nations, filled once when the class loads, and turns it into
 * multiple-choice flag questions. generaDomande shuffles a copy of the catalogue and takes its
 * first entries as the correct answers, so no nation is asked twice in one quiz. For each one it
 * draws three wrong options from a freshly shuffled copy without that nation and inserts the
 * correct one at a random index from 0 to 3. The catalogue must hold at least four nations for
 * every question to get four options.
 */
package it.quizmaster.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Database statico delle nazioni con i relativi codici ISO
 */
public class BancaDatiNazioni {

    /**
     * Mutable only inside this class; outside callers get the read-only view from
     * getTutteLeNazioni. Because Nazione equality compares only the lowercased code, each code
     * must appear once: remove in generaDomande drops only the first match, so a duplicate could
     * show up as a wrong option identical to the right one.
     */
    private static final List<Nazione> NAZIONI = new ArrayList<>();

    static {
        // Europa
        NAZIONI.add(new Nazione("Italia", "it"));
        // Order and grouping carry no meaning for the quiz, since generaDomande always works on a
        // shuffled copy.
        NAZIONI.add(new Nazione("Francia", "fr"));
        NAZIONI.add(new Nazione("Germania", "de"));
        NAZIONI.add(new Nazione("Spagna", "es"));
        NAZIONI.add(new Nazione("Portogallo", "pt"));
        NAZIONI.add(new Nazione("Regno Unito", "gb"));
        NAZIONI.add(new Nazione("Irlanda", "ie"));
        NAZIONI.add(new Nazione("Paesi Bassi", "nl"));
        NAZIONI.add(new Nazione("Belgio", "be"));
        NAZIONI.add(new Nazione("Svizzera", "ch"));
        NAZIONI.add(new Nazione("Austria", "at"));
        NAZIONI.add(new Nazione("Polonia", "pl"));
        NAZIONI.add(new Nazione("Repubblica Ceca", "cz"));
        NAZIONI.add(new Nazione("Slovacchia", "sk"));
        NAZIONI.add(new Nazione("Ungheria", "hu"));
        NAZIONI.add(new Nazione("Romania", "ro"));
        NAZIONI.add(new Nazione("Bulgaria", "bg"));
        NAZIONI.add(new Nazione("Grecia", "gr"));
        NAZIONI.add(new Nazione("Croazia", "hr"));
        NAZIONI.add(new Nazione("Serbia", "rs"));
        NAZIONI.add(new Nazione("Slovenia", "si"));
        NAZIONI.add(new Nazione("Svezia", "se"));
        NAZIONI.add(new Nazione("Norvegia", "no"));
        NAZIONI.add(new Nazione("Danimarca", "dk"));
        NAZIONI.add(new Nazione("Finlandia", "fi"));
        NAZIONI.add(new Nazione("Islanda", "is"));
        NAZIONI.add(new Nazione("Estonia", "ee"));
        NAZIONI.add(new Nazione("Lettonia", "lv"));
        NAZIONI.add(new Nazione("Lituania", "lt"));
        NAZIONI.add(new Nazione("Ucraina", "ua"));
        NAZIONI.add(new Nazione("Albania", "al"));
        NAZIONI.add(new Nazione("Macedonia del Nord", "mk"));
        NAZIONI.add(new Nazione("Montenegro", "me"));
        NAZIONI.add(new Nazione("Bosnia ed Erzegovina", "ba"));
        NAZIONI.add(new Nazione("Moldavia", "md"));
        NAZIONI.add(new Nazione("Lussemburgo", "lu"));
        NAZIONI.add(new Nazione("Malta", "mt"));
        NAZIONI.add(new Nazione("Cipro", "cy"));

        // Americhe
        NAZIONI.add(new Nazione("Stati Uniti", "us"));
        NAZIONI.add(new Nazione("Canada", "ca"));
        NAZIONI.add(new Nazione("Messico", "mx"));
        NAZIONI.add(new Nazione("Brasile", "br"));
        NAZIONI.add(new Nazione("Argentina", "ar"));
        NAZIONI.add(new Nazione("Colombia", "co"));
        NAZIONI.add(new Nazione("Perù", "pe"));
        NAZIONI.add(new Nazione("Cile", "cl"));
        NAZIONI.add(new Nazione("Venezuela", "ve"));
        NAZIONI.add(new Nazione("Ecuador", "ec"));
        NAZIONI.add(new Nazione("Uruguay", "uy"));
        NAZIONI.add(new Nazione("Paraguay", "py"));
        NAZIONI.add(new Nazione("Bolivia", "bo"));
        NAZIONI.add(new Nazione("Cuba", "cu"));
        NAZIONI.add(new Nazione("Giamaica", "jm"));
        NAZIONI.add(new Nazione("Panama", "pa"));
        NAZIONI.add(new Nazione("Costa Rica", "cr"));
        NAZIONI.add(new Nazione("Guatemala", "gt"));
        NAZIONI.add(new Nazione("Honduras", "hn"));
        NAZIONI.add(new Nazione("Haiti", "ht"));
        NAZIONI.add(new Nazione("Trinidad e Tobago", "tt"));

        // Asia
        NAZIONI.add(new Nazione("Giappone", "jp"));
        NAZIONI.add(new Nazione("Cina", "cn"));
        NAZIONI.add(new Nazione("Corea del Sud", "kr"));
        NAZIONI.add(new Nazione("Corea del Nord", "kp"));
        NAZIONI.add(new Nazione("India", "in"));
        NAZIONI.add(new Nazione("Indonesia", "id"));
        NAZIONI.add(new Nazione("Thailandia", "th"));
        NAZIONI.add(new Nazione("Vietnam", "vn"));
        NAZIONI.add(new Nazione("Filippine", "ph"));
        NAZIONI.add(new Nazione("Malesia", "my"));
        NAZIONI.add(new Nazione("Singapore", "sg"));
        NAZIONI.add(new Nazione("Turchia", "tr"));
        NAZIONI.add(new Nazione("Arabia Saudita", "sa"));
        NAZIONI.add(new Nazione("Emirati Arabi Uniti", "ae"));
        NAZIONI.add(new Nazione("Israele", "il"));
        NAZIONI.add(new Nazione("Iran", "ir"));
        NAZIONI.add(new Nazione("Iraq", "iq"));
        NAZIONI.add(new Nazione("Pakistan", "pk"));
        NAZIONI.add(new Nazione("Bangladesh", "bd"));
        NAZIONI.add(new Nazione("Nepal", "np"));
        NAZIONI.add(new Nazione("Sri Lanka", "lk"));
        NAZIONI.add(new Nazione("Mongolia", "mn"));
        NAZIONI.add(new Nazione("Kazakistan", "kz"));
        NAZIONI.add(new Nazione("Qatar", "qa"));
        NAZIONI.add(new Nazione("Giordania", "jo"));
        NAZIONI.add(new Nazione("Libano", "lb"));

        // Africa
        NAZIONI.add(new Nazione("Egitto", "eg"));
        NAZIONI.add(new Nazione("Sudafrica", "za"));
        NAZIONI.add(new Nazione("Nigeria", "ng"));
        NAZIONI.add(new Nazione("Kenya", "ke"));
        NAZIONI.add(new Nazione("Marocco", "ma"));
        NAZIONI.add(new Nazione("Tunisia", "tn"));
        NAZIONI.add(new Nazione("Algeria", "dz"));
        NAZIONI.add(new Nazione("Etiopia", "et"));
        NAZIONI.add(new Nazione("Ghana", "gh"));
        NAZIONI.add(new Nazione("Senegal", "sn"));
        NAZIONI.add(new Nazione("Costa d'Avorio", "ci"));
        NAZIONI.add(new Nazione("Camerun", "cm"));
        NAZIONI.add(new Nazione("Tanzania", "tz"));
        NAZIONI.add(new Nazione("Madagascar", "mg"));
        NAZIONI.add(new Nazione("Mozambico", "mz"));
        NAZIONI.add(new Nazione("Angola", "ao"));

        // Oceania
        NAZIONI.add(new Nazione("Australia", "au"));
        NAZIONI.add(new Nazione("Nuova Zelanda", "nz"));
        NAZIONI.add(new Nazione("Fiji", "fj"));
        NAZIONI.add(new Nazione("Papua Nuova Guinea", "pg"));

        // Altri
        NAZIONI.add(new Nazione("Russia", "ru"));
        NAZIONI.add(new Nazione("Georgia", "ge"));
    }

    /**
     * Restituisce tutte le nazioni
     */
    public static List<Nazione> getTutteLeNazioni() {
        // Returns a view over the same list, not a copy; any attempt to modify it throws
        // UnsupportedOperationException.
        return Collections.unmodifiableList(NAZIONI);
    }

    /**
     * Genera una lista di domande casuali
     * 
     * @param numeroDomande Numero di domande da generare
     * @param tempoLimite   Tempo limite per domanda in secondi
     * @param puntiBase     Punti base per domanda
     * @return Lista di domande
     */
    public static List<Domanda> generaDomande(int numeroDomande, int tempoLimite, int puntiBase) {
        List<Domanda> domande = new ArrayList<>();
        // Copied so that shuffling never reorders the shared catalogue.
        List<Nazione> pool = new ArrayList<>(NAZIONI);
        Collections.shuffle(pool);

        // Caps the count at the catalogue size: asking for more yields one question per nation,
        // and zero or a negative count gives an empty list.
        int max = Math.min(numeroDomande, pool.size());
        // Used only to place the correct answer; the shuffles use their own default randomness.
        Random random = new Random();

        for (int i = 0; i < max; i++) {
            Nazione corretta = pool.get(i);

            // Genera 3 opzioni sbagliate casuali
            List<Nazione> opzioniSbagliate = new ArrayList<>();
            // A new copy per question, so wrong options can repeat across questions and can
            // include nations that are the correct answer elsewhere in the same quiz.
            List<Nazione> altreNazioni = new ArrayList<>(NAZIONI);
            // Removal uses Nazione.equals, that is the ISO code, so the correct nation never
            // appears among its own wrong options.
            altreNazioni.remove(corretta);
            Collections.shuffle(altreNazioni);

            // The size check only matters for a catalogue of three or fewer nations; with the
            // current list the loop always takes three.
            for (int j = 0; j < 3 && j < altreNazioni.size(); j++) {
                opzioniSbagliate.add(altreNazioni.get(j));
            }

            // Crea la lista delle opzioni con una posizione random per la corretta
            List<Nazione> opzioni = new ArrayList<>(opzioniSbagliate);
            // nextInt(4) gives 0 to 3, each a valid insert position into a three-element list.
            // Example: wrong options [A, B, C] and position 1 give [A, correct, B, C], so
            // isCorretta(1) is true. With fewer than three wrong options a position past the end
            // would throw IndexOutOfBoundsException.
            int posizioneCorretta = random.nextInt(4);
            opzioni.add(posizioneCorretta, corretta);

            // Every question of one call shares the same time limit and base points.
            domande.add(new Domanda(corretta, opzioni, tempoLimite, puntiBase));
        }

        return domande;
    }
}
