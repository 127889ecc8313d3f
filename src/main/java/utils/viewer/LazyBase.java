package utils.viewer;

import java.util.List;
import java.util.Map;

import javax.swing.SortOrder;

import org.primefaces.model.LazyDataModel;

import utils.persistencia.dao.ObjetoPersistenteNovo;
import utils.sistemas.SistemaBase;

/**
 * PrimeFaces lazy model that pages through SistemaBase and remembers the filters, sort and list of
 * the last load.
 */
public class LazyBase<T extends ObjetoPersistenteNovo,TD extends T> extends LazyDataModel<TD> {

    private final SistemaBase<T,TD> sistema;
    private final ISuporteLazy<T,TD> suporteLazy;
    private Map<String, Object> ultimoFilters;
    private String ultimoSortField;
    private SortOrder ultimoSortOrder;
    private List<TD> ultimaLista;

    public LazyBase(SistemaBase<T,TD> sistema, ISuporteLazy<T,TD> suporteLazy) {
        this.sistema = sistema;
        this.suporteLazy = suporteLazy;
    }

    /**
     * Metodo internamente usado pelo primefaces para converter de String (RowKey) para entidade
     */
    @Override
    public TD getRowData(String rowKey) {
        //No caso do UUID, não é necessário usar cache, ou seja, basta recuperar por UUID
        return sistema.recuperaDepedenciasPorUuid(rowKey);
    }

    /**
     * Metodo internamente usado pelo primefaces para converter de entidade para string (RowKey)
     */
    @Override
    public Object getRowKey(TD item) {
        // The key must be something recuperaDepedenciasPorUuid accepts, since getRowData passes it
        // straight back.
        return item.getUuid();
    }

    public List<TD> load(int first, int pageSize, String sortField, org.primefaces.model.SortOrder sortOrder, Map<String, Object> filters) {
        SortOrder sortOrderRecupera;
        // Anything other than ascending or descending becomes UNSORTED. A null sortOrder throws
        // here.
        switch (sortOrder) {
            case ASCENDING:
                sortOrderRecupera = SortOrder.ASCENDING;
                break;
            case DESCENDING:
                sortOrderRecupera = SortOrder.DESCENDING;
                break;
            default:
                sortOrderRecupera = SortOrder.UNSORTED;
        }

        // Stored before querying, so getRowCount and the selected-row lookup reuse the same
        // filters and sort.
        ultimoFilters = filters;
        ultimoSortField = sortField;
        ultimoSortOrder = sortOrderRecupera;

        List<TD> lista = sistema.recupera(first, pageSize, sortField, sortOrderRecupera, suporteLazy.getFiltroColunas(),
                suporteLazy.getFiltroValor(), filters, suporteLazy.getFiltrosExtras(), suporteLazy.getFiltrosBusca());

        // With fixed columns, an empty result gets one blank instance, so lista must be mutable.
        if (lista.isEmpty() && suporteLazy.temSuporteColunasFixas()) {
            lista.add(suporteLazy.getNovaInstanciaDependencias());
        }

        ultimaLista = lista;

        //Após o load, ele deve tentar identificar qual é o item selecionado que está em edição ou pesquisa, e para ele posicionar corretamente
        suporteLazy.atualizarPosicaoSelecionado();

        return lista;
    }

    public int getRowCount() {
        // Uses the filters from the last load. Before any load they are null.
        int quantidade = sistema.recuperaTotal(suporteLazy.getFiltroColunas(), suporteLazy.getFiltroValor(), getUltimoFilters(),
                suporteLazy.getFiltrosExtras(), suporteLazy.getFiltrosBusca());

        suporteLazy.executarDepoisAtualizacao();

        // Counts the blank row that load adds, so the count matches the list.
        if (quantidade == 0 && suporteLazy.temSuporteColunasFixas()) {
            quantidade++;
        }

        return quantidade;
    }

    public Map<String, Object> getUltimoFilters() {
        return ultimoFilters;
    }

    public String getUltimoSortField() {
        return ultimoSortField;
    }

    public SortOrder getUltimoSortOrder() {
        return ultimoSortOrder;
    }

    public List<TD> getUltimaLista() {
        return ultimaLista;
    }
}
