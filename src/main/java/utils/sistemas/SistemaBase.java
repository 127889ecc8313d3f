/*
 * Abstract base for a CRUD service over entity type T, which is created, changed and fetched by
 * UUID, and a listing type TD, which is returned by the paged, sorted and filtered queries. It
 * also declares a row count and the position of one record within a sorted, filtered listing. The
 * only concrete step, retornarColunasFiltro, removes the columns that subclasses list in
 * getColunasSemFiltro from a filter column list.
 */
package utils.sistemas;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.persistence.metamodel.SingularAttribute;
import javax.swing.SortOrder;

import utils.exceptions.AplicacaoException;
import utils.persistencia.dao.ObjetoPersistenteNovo;

/**
 * T is the type that cria, altera and recuperaPorUuid work with; TD is the type that every list
 * query and recuperaDepedenciasPorUuid return.
 */
public abstract class SistemaBase<T extends ObjetoPersistenteNovo,TD extends ObjetoPersistenteNovo> {

    /**
     * A container that honors PostConstruct calls this once, after dependency injection has
     * finished.
     */
    @PostConstruct
    abstract public void doAfterCreate();

    abstract public void doInicializaModulo();

    abstract public String getUsuarioUuidLogado();

    abstract public void cria(T objeto) throws AplicacaoException;

    abstract public void altera(T objeto) throws AplicacaoException;

    abstract public Boolean podeExcluir(T objeto);

    abstract public void excluir(String uuid) throws AplicacaoException;

    abstract public T recuperaPorUuid(String uuid);

    abstract public TD recuperaDepedenciasPorUuid(String uuid);

    /**
     *
     * @param sortField nome do campo na instancia desta classe
     */
    abstract public List<TD> recupera(Integer inicio, Integer quantidade, String sortField, SortOrder sortOrder, String[] colunasFiltro, String valorFiltro,
            Map<String, Object> filtros, Map<String, Object> filtrosExtras, Map<String, Object> filtrosBusca);

    /**
     *
     * @param sortOrders formato String nome do campo na instancia desta classe,
     * javax.swing.SortOrder
     */
    abstract public List<TD> recuperaTodos(Map<String, SortOrder> sortOrders, Map<String, Object> filtros, Map<String, Object> filtrosExtras);

    /**
     *
     * @param sortField formato String nome do campo na instancia desta classe,
     * @param sortOrder javax.swing.SortOrder
     */
    abstract public List<TD> recuperaTodos(String sortField, SortOrder sortOrder, Map<String, Object> filtros, Map<String, Object> filtrosExtras);

    /**
     * Takes the same filter arguments as recupera but no paging or sort; LazyBase fills both calls
     * from the same ISuporteLazy sources.
     */
    abstract public Integer recuperaTotal(String[] colunasFiltro, String valorFiltro, Map<String, Object> filtros,
            Map<String, Object> filtrosExtras, Map<String, Object> filtrosBusca);

    /**
     * 
     * @param sortField nome do campo na instancia desta classe
     */
    abstract public Integer recuperaPosicao(T objeto, String sortField, SingularAttribute atributoOrdenacao,Comparable valorOrdenacao, SortOrder sortOrder,
            String[] colunasFiltro, String valorFiltro, Map<String, Object> filtros, Map<String, Object> filtrosExtras,
            Map<String, Object> filtrosBusca);

    /**
     * Keeps the given columns in their order and drops those named by getColunasSemFiltro; for
     * example {"nome","id","email"} with {"id"} excluded gives {"nome","email"}.
     */
    public String[] retornarColunasFiltro(String[] colunasFiltro) {
        if (colunasFiltro != null) {
            // getColunasSemFiltro must not return null, because Arrays.asList would fail on a null
            // array.
            List<String> colunasSemFiltro = new ArrayList<String>(Arrays.asList(getColunasSemFiltro()));
            // Kept names are joined with "|" and then split apart again to build the result array.
            String colunas = "";
            for (String coluna : colunasFiltro) {
                if (!colunasSemFiltro.contains(coluna)) {
                    if (colunas.isEmpty()) {
                        colunas = coluna;
                    } else {
                        colunas += "|" + coluna;
                    }
                }
            }
            // When nothing is kept, "" is split, so the result is a one-element array holding an
            // empty string rather than an empty array.
            return colunas.split("\\|");
        }
        // A null input gives a null result.
        return null;
    }

    /**
     * Names of columns that the text filter must never search.
     */
    abstract public String[] getColunasSemFiltro();

}
