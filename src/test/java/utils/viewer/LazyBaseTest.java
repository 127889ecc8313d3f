/*
 * Tests the viewer's lazy list against products created through the ViewerTeste fixture. The tests
 * cover how load passes on the offset, page size, sort order, filters and search text, and the
 * single blank row of an empty list. They also check row keys by uuid, and how selecting an item
 * moves a paged DataTable to the page that holds it.
 */
package utils.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.SortOrder;

import org.junit.Test;
import org.primefaces.component.datatable.DataTable;

import exemplo.Produto;

public class LazyBaseTest extends ViewerTeste {

    private String nomes(List<Produto> lista) {
        // Joins names with commas, so a page's content and order compare as one string.
        return lista.stream().map(Produto::getNome).collect(Collectors.joining(","));
    }

    @Test
    public void loadRepassaPaginaOrdemFiltrosEBusca() throws Exception {
        criar("Caneta", 0);
        criar("Lapis", 0);
        criar("Borracha", 0);
        criar("Apontador", 0);
        LazyBase<Produto, Produto> lista = viewer.getLista();
        Map<String, Object> filtros = new HashMap<>();

        // Ascending gives Apontador,Borracha,Caneta,Lapis, and offset 1 with size 2 takes
        // Borracha,Caneta; the PrimeFaces order is recorded as the javax.swing SortOrder.
        assertEquals("Borracha,Caneta", nomes(lista.load(1, 2, "nome", org.primefaces.model.SortOrder.ASCENDING, filtros)));
        assertEquals(SortOrder.ASCENDING, lista.getUltimoSortOrder());
        // The filters map is kept as the very same instance.
        assertSame(filtros, lista.getUltimoFilters());
        // Descending gives Lapis,Caneta,Borracha,Apontador, and the first two are taken.
        assertEquals("Lapis,Caneta", nomes(lista.load(0, 2, "nome", org.primefaces.model.SortOrder.DESCENDING, filtros)));
        assertEquals(SortOrder.DESCENDING, lista.getUltimoSortOrder());
        // A null sort field with UNSORTED still records UNSORTED.
        lista.load(0, 2, null, org.primefaces.model.SortOrder.UNSORTED, filtros);
        assertEquals(SortOrder.UNSORTED, lista.getUltimoSortOrder());

        // The search text reaches filtrar: "ap" matches only Apontador and Lapis, and getRowCount
        // follows that filtered total of 2.
        viewer.setFiltroValor("ap");
        assertEquals("Apontador,Lapis", nomes(lista.load(0, 10, "nome", org.primefaces.model.SortOrder.ASCENDING, filtros)));
        assertEquals(2, lista.getRowCount());
    }

    @Test
    public void listaVaziaTemLinhaEmBrancoComColunasFixas() {
        List<Produto> pagina = viewer.getLista().load(0, 10, null, org.primefaces.model.SortOrder.ASCENDING, new HashMap<>());
        assertEquals(1, pagina.size());
        // The blank row is an unsaved Produto (null uuid) and counts as one row.
        assertNull(pagina.get(0).getUuid());
        assertEquals(1, viewer.getLista().getRowCount());
    }

    @Test
    public void rowKeyERowDataPorUuid() throws Exception {
        Produto produto = criar("Caneta", 0);
        // The row key is the uuid, and getRowData looks the row up by that key.
        assertEquals(produto.getUuid(), viewer.getLista().getRowKey(produto));
        assertEquals("Caneta", viewer.getLista().getRowData(produto.getUuid()).getNome());
    }

    @Test
    public void selecionadoLevaTabelaParaSuaPagina() throws Exception {
        criar("A", 0);
        criar("B", 0);
        criar("C", 0);
        criar("D", 0);
        Produto e = criar("E", 0);
        DataTable tabela = new DataTable();
        tabela.setRows(2);
        tabela.setValue(viewer.getLista());
        viewer.setBrowserDataTable(tabela);
        tabela.loadLazyData();
        assertEquals(Integer.valueOf(0), viewer.getPage());

        viewer.setSelecionado(e);
        tabela.loadLazyData();
        assertSame(e, viewer.getSelecionado());
        // Five items at two per page put E at index 4, so first is 4, the 0-based page is 2 and
        // there are 3 pages.
        assertEquals(4, tabela.getFirst());
        assertEquals(Integer.valueOf(2), viewer.getPage());
        assertEquals(Integer.valueOf(3), viewer.getPageCount());

        // A table with no row count set stays at first 0, and swapping tables keeps the selection.
        DataTable semPaginacao = new DataTable();
        semPaginacao.setValue(viewer.getLista());
        viewer.setBrowserDataTable(semPaginacao);
        assertSame(e, viewer.getSelecionado());
        assertEquals(0, semPaginacao.getFirst());
    }
}
