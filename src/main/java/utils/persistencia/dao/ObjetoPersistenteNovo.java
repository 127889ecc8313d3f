package utils.persistencia.dao;

public abstract class ObjetoPersistenteNovo {

    /**
     * A null uuid marks an object not yet saved. ProdutoSistema.cria fills it in.
     */
    private String uuid;

    public abstract String getDisplay();

    /**
     * Volta o objeto ao estado de nao gravado
     */
    public void clearPersistente() {
        uuid = null;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
