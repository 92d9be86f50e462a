package it.quizmaster.model;

/**
 * Rappresenta una nazione con nome e codice ISO per recuperare la bandiera
 */
public class Nazione {

    private final String nome;
    private final String codiceIso;

    public Nazione(String nome, String codiceIso) {
        this.nome = nome;
        // Lowercasing makes codes given in any letter case compare equal.
        this.codiceIso = codiceIso.toLowerCase();
    }

    public String getNome() {
        return nome;
    }

    public String getCodiceIso() {
        return codiceIso;
    }

    /**
     * Restituisce l'URL per scaricare la bandiera: il servizio è quello indicato dalla variabile
     * d'ambiente QUIZMASTER_BANDIERE_URL, o https://flagcdn.com se non è impostata
     * 
     * @return URL completo della bandiera
     */
    public String getUrlBandiera() {
        String base = System.getenv().getOrDefault("QUIZMASTER_BANDIERE_URL", "https://flagcdn.com");
        // The lowercase code becomes the PNG file name on the service; the width segment in the
        // path is fixed.
        return base + "/w320/" + codiceIso + ".png";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        Nazione nazione = (Nazione) o;
        // Equality depends only on the code; two countries with different names but the same code
        // are equal.
        return codiceIso.equals(nazione.codiceIso);
    }

    @Override
    public int hashCode() {
        return codiceIso.hashCode();
    }

    @Override
    public String toString() {
        return nome;
    }
}
