/*
 * Callbacks that a list view supplies to LazyBase: filter columns and value, extra and search
 * filter maps, a blank TD placeholder, and hooks run after loading and counting.
 */
package utils.viewer;

import java.util.Map;

import utils.persistencia.dao.ObjetoPersistenteNovo;

public interface ISuporteLazy<T extends ObjetoPersistenteNovo,TD extends T> {

    public Map<String, Object> getFiltrosExtras();

    public void executarDepoisAtualizacao();

    public TD getNovaInstanciaDependencias();

    public Boolean temSuporteColunasFixas();

    public void atualizarPosicaoSelecionado();

    public String[] getFiltroColunas();

    public String getFiltroValor();

    public Map<String, Object> getFiltrosBusca();

}
