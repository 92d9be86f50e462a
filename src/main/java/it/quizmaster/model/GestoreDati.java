package it.quizmaster.model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Gestisce il salvataggio e caricamento dei dati dei giocatori
 */
public class GestoreDati {

    private static final String NOME_FILE = "quizmaster_dati.json";
    /**
     * Shared by all instances; pretty printing only affects how the saved file looks.
     */
    private static final Gson gson = new GsonBuilder().setPrettyPrinting().create();

    private final Path percorsoFile;
    /**
     * Keys are lowercased nicknames; each Giocatore keeps the nickname as it was typed.
     */
    private Map<String, Giocatore> giocatori;

    public GestoreDati() {
        // Salva nella directory home dell'utente
        String home = System.getProperty("user.home");
        // The file sits in a .quizmaster folder under the user's home directory.
        this.percorsoFile = Paths.get(home, ".quizmaster", NOME_FILE);
        this.giocatori = new HashMap<>();
        caricaDati();
    }

    /**
     * Carica i dati dal file JSON
     */
    private void caricaDati() {
        try {
            if (Files.exists(percorsoFile)) {
                String json = Files.readString(percorsoFile);
                Type tipo = new TypeToken<Map<String, Giocatore>>() {
                }.getType();
                // Gson returns null for an empty file; in that case the map created in the
                // constructor stays empty.
                Map<String, Giocatore> dati = gson.fromJson(json, tipo);
                if (dati != null) {
                    this.giocatori = dati;
                }
            }
        } catch (IOException e) {
            // On a read error the program carries on with no players instead of stopping.
            System.err.println("Errore nel caricamento dati: " + e.getMessage());
        }
    }

    /**
     * Salva i dati nel file JSON
     */
    public void salvaDati() {
        try {
            // The folder is created first, because writeString does not create missing parent
            // directories.
            Files.createDirectories(percorsoFile.getParent());
            String json = gson.toJson(giocatori);
            Files.writeString(percorsoFile, json);
        } catch (IOException e) {
            // Write errors are only printed, so a failed save does not interrupt the caller or the
            // closing of the app.
            System.err.println("Errore nel salvataggio dati: " + e.getMessage());
        }
    }

    /**
     * Registra un nuovo giocatore
     * 
     * @return true se la registrazione è avvenuta, false se il nickname è già in
     *         uso
     */
    public boolean registraGiocatore(String nickname) {
        // Nicknames differing only in letter case count as the same player; the nickname must not
        // be null.
        if (giocatori.containsKey(nickname.toLowerCase())) {
            return false;
        }
        giocatori.put(nickname.toLowerCase(), new Giocatore(nickname));
        salvaDati();
        return true;
    }

    /**
     * Effettua il login di un giocatore
     * 
     * @return Il giocatore se esiste, null altrimenti
     */
    public Giocatore login(String nickname) {
        return giocatori.get(nickname.toLowerCase());
    }

    /**
     * Verifica se un giocatore esiste
     */
    public boolean esisteGiocatore(String nickname) {
        return giocatori.containsKey(nickname.toLowerCase());
    }

    /**
     * Restituisce la classifica ordinata per punteggio
     */
    public List<Giocatore> getClassifica() {
        List<Giocatore> lista = new ArrayList<>(giocatori.values());
        // The highest score comes first. Ties keep the order of the map values, which a HashMap
        // does not fix.
        lista.sort(Comparator.comparingInt(Giocatore::getPunteggioTotale).reversed());
        return lista;
    }

    /**
     * Restituisce la posizione del giocatore in classifica
     */
    public int getPosizione(String nickname) {
        List<Giocatore> classifica = getClassifica();
        for (int i = 0; i < classifica.size(); i++) {
            // The nickname is matched ignoring case, like the lowercased map keys. The position is
            // 1-based, and -1 means the player is not in the list.
            if (classifica.get(i).getNickname().equalsIgnoreCase(nickname)) {
                return i + 1;
            }
        }
        return -1;
    }
}
