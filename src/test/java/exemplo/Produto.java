/*
 * Example entity with a name and a sales count that starts at zero; the name also serves as its
 * display text.
 */
package exemplo;

import utils.persistencia.dao.ObjetoPersistenteNovo;

public class Produto extends ObjetoPersistenteNovo {

    private String nome;
    /**
     * vendas vinculadas ao produto
     */
    private Integer vendas = 0;

    @Override
    public String getDisplay() {
        // Returns nome, which stays null until setNome is called.
        return nome;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public Integer getVendas() {
        return vendas;
    }

    public void setVendas(Integer vendas) {
        this.vendas = vendas;
    }
}
