/*
 * Base list-screen controller that builds its LazyBase on demand and passes itself in as the
 * ISuporteLazy callbacks, then keeps the selected record visible. After each LazyBase.load calls
 * atualizarPosicaoSelecionado, the selected item's index under the last sort and filters is
 * fetched from sistema. getSelecionado then moves the table's first row to the page that holds
 * that index.
 */
package utils.viewer;

import javax.swing.SortOrder;

import utils.persistencia.dao.ObjetoPersistenteNovo;

public abstract class ViewerBase<T extends ObjetoPersistenteNovo,TD extends T> extends ViewerCore<T,TD> implements IViewer, ISuporteLazy<T,TD> {

    private LazyBase<T,TD> lista;
    private Integer posicaoSelecionado;

    @Override
    public void atualizarPosicaoSelecionado() {
        // Cleared first, so that with no selection or no table no old position is left behind.
        posicaoSelecionado = null;
        if (super.getSelecionado() != null) {
            if (getBrowserDataTable() != null) {
                String sortField = getBrowserDataTable().getSortField();
                // The table's sort order text is upper-cased to match a constant name, for example
                // "ascending" becomes ASCENDING.
                SortOrder sortOrder = SortOrder.valueOf(getBrowserDataTable().getSortOrder().toUpperCase());
                // Null filter columns and value are passed, so only the last column filters, extra
                // filters and search filters narrow the position.
                posicaoSelecionado = sistema.recuperaPosicao(super.getSelecionado(), getLista().getUltimoSortField(),
                        getSortFieldSingularAttribute(sortField, super.getSelecionado()),
                        getSortFieldValue(sortField, super.getSelecionado()), sortOrder, null, null, getLista().getUltimoFilters(), getFiltrosExtras(), getFiltrosBusca());
            }

        }
    }

    public LazyBase<T,TD> getLista() {
        if (lista == null) {
            lista = new LazyBase<>(sistema, this);
        }
        return lista;
    }

    @Override
    public T getSelecionado() {
        // Computed lazily when no load has set it yet.
        if (posicaoSelecionado == null) {
            atualizarPosicaoSelecionado();
        }
        if (getBrowserDataTable() != null && posicaoSelecionado != null && getBrowserDataTable().getRows() > 0) {
            int tamanhoPagina = getBrowserDataTable().getRows();
            // Position 23 with 10 rows per page gives page 2, so the first row is set to 20.
            int pagina = Math.floorDiv(posicaoSelecionado, tamanhoPagina);
            getBrowserDataTable().setFirst(pagina * tamanhoPagina);

        }
        return super.getSelecionado();
    }

    public Integer getPageCount() {
        if (getBrowserDataTable() != null) {
            return getBrowserDataTable().getPageCount();
        }
        return 0;
    }

    public Integer getPage() {
        if (getBrowserDataTable() != null) {
            return getBrowserDataTable().getPage();
        }
        return 0;
    }
}
