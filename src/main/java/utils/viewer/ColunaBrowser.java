package utils.viewer;

/**
 * Immutable browser column. nome identifies it, and ColunaBrowserConverter matches on it, so names
 * should be unique.
 */
public class ColunaBrowser {

    private final String nome;
    /**
     * STRING, ENUMERADO, INTEGER, BIGDECIMAL, DATE ou ENTITY
     */
    private final String tipo;
    /**
     * para ENTITY, o atributo que guarda a entidade
     */
    private final String nomeEntity;

    public ColunaBrowser(String nome, String tipo, String nomeEntity) {
        this.nome = nome;
        this.tipo = tipo;
        this.nomeEntity = nomeEntity;
    }

    public String getNome() {
        return nome;
    }

    public String getTipo() {
        return tipo;
    }

    public String getNomeEntity() {
        return nomeEntity;
    }
}
