/*
 * In-memory SistemaBase for the example, keyed by uuid. cria gives each product a random uuid,
 * recuperaPorUuid hands out copies, and the list queries return the stored objects themselves.
 * Every query rebuilds its list through filtrar, which filters by a name substring and sorts by
 * name. So paging, totals and positions all share one filter and one order, and an index from
 * recuperaPosicao matches the pages recupera returns. Sort fields, extra filters and search maps
 * are ignored.
 */
package exemplo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.faces.context.FacesContext;
import javax.persistence.metamodel.SingularAttribute;
import javax.swing.SortOrder;

import utils.exceptions.AplicacaoException;
import utils.sistemas.SistemaBase;

/**
 * Sistema do exemplo: guarda os produtos em memoria.
 */
public class ProdutoSistema extends SistemaBase<Produto, Produto> {

    /**
     * LinkedHashMap keeps insertion order, but filtrar re-sorts by nome in any case.
     */
    private final Map<String, Produto> produtos = new LinkedHashMap<>();

    @Override
    public void doAfterCreate() {
    }

    @Override
    public void doInicializaModulo() {
    }

    @Override
    public String getUsuarioUuidLogado() {
        // The logged user is the request's remote user, so a current FacesContext must exist.
        return FacesContext.getCurrentInstance().getExternalContext().getRemoteUser();
    }

    /**
     * Shared by cria and altera: a null or blank nome such as "  " is rejected before anything is
     * stored.
     */
    private void validar(Produto objeto) throws AplicacaoException {
        if (objeto.getNome() == null || objeto.getNome().trim().isEmpty()) {
            throw new AplicacaoException("Nome do produto é obrigatório");
        }
    }

    @Override
    public void cria(Produto objeto) throws AplicacaoException {
        validar(objeto);
        // The uuid is assigned only after validation, so a rejected product keeps a null uuid.
        objeto.setUuid(UUID.randomUUID().toString());
        produtos.put(objeto.getUuid(), objeto);
    }

    @Override
    public void altera(Produto objeto) throws AplicacaoException {
        validar(objeto);
        // Replaces the stored object under its uuid; a uuid that is not yet in the map is simply
        // added.
        produtos.put(objeto.getUuid(), objeto);
    }

    @Override
    public Boolean podeExcluir(Produto objeto) {
        // A null or non-positive count allows deletion: 0 sales allow it, 3 block it.
        return objeto.getVendas() == null || objeto.getVendas() <= 0;
    }

    @Override
    public void excluir(String uuid) throws AplicacaoException {
        // Removing an unknown uuid changes nothing and raises no error.
        produtos.remove(uuid);
    }

    /**
     * @return uma copia, como a entidade lida de novo do banco
     */
    @Override
    public Produto recuperaPorUuid(String uuid) {
        Produto gravado = produtos.get(uuid);
        if (gravado == null) {
            return null;
        }
        // A detached copy: changes to it reach the map only through altera.
        Produto produto = new Produto();
        produto.setUuid(gravado.getUuid());
        produto.setNome(gravado.getNome());
        produto.setVendas(gravado.getVendas());
        return produto;
    }

    @Override
    public Produto recuperaDepedenciasPorUuid(String uuid) {
        return recuperaPorUuid(uuid);
    }

    private List<Produto> filtrar(String valorFiltro, SortOrder sortOrder) {
        List<Produto> lista = new ArrayList<>();
        for (Produto produto : produtos.values()) {
            // Case-insensitive substring match: "ap" matches both Apontador and Lapis.
            if (valorFiltro == null || produto.getNome().toLowerCase().contains(valorFiltro.toLowerCase())) {
                lista.add(produto);
            }
        }
        // Always sorted ascending by nome first; DESCENDING reverses the list, while UNSORTED or
        // null keep it ascending.
        lista.sort(Comparator.comparing(Produto::getNome));
        if (sortOrder == SortOrder.DESCENDING) {
            Collections.reverse(lista);
        }
        return lista;
    }

    @Override
    public List<Produto> recupera(Integer inicio, Integer quantidade, String sortField, SortOrder sortOrder, String[] colunasFiltro, String valorFiltro,
            Map<String, Object> filtros, Map<String, Object> filtrosExtras, Map<String, Object> filtrosBusca) {
        List<Produto> lista = filtrar(valorFiltro, sortOrder);
        // Bounds are clamped. With 3 products, inicio 2 and quantidade 2 give fim 3 and one item;
        // inicio 5 gives an empty page.
        int fim = Math.min(inicio + quantidade, lista.size());
        return new ArrayList<>(lista.subList(Math.min(inicio, fim), fim));
    }

    @Override
    public List<Produto> recuperaTodos(Map<String, SortOrder> sortOrders, Map<String, Object> filtros, Map<String, Object> filtrosExtras) {
        // Only the "nome" entry of sortOrders is read; if it is missing, the order is ascending.
        return filtrar(null, sortOrders.get("nome"));
    }

    @Override
    public List<Produto> recuperaTodos(String sortField, SortOrder sortOrder, Map<String, Object> filtros, Map<String, Object> filtrosExtras) {
        return filtrar(null, sortOrder);
    }

    @Override
    public Integer recuperaTotal(String[] colunasFiltro, String valorFiltro, Map<String, Object> filtros,
            Map<String, Object> filtrosExtras, Map<String, Object> filtrosBusca) {
        // The order cannot change the count, so ASCENDING is only a value to pass on.
        return filtrar(valorFiltro, SortOrder.ASCENDING).size();
    }

    @Override
    public Integer recuperaPosicao(Produto objeto, String sortField, SingularAttribute atributoOrdenacao, Comparable valorOrdenacao, SortOrder sortOrder,
            String[] colunasFiltro, String valorFiltro, Map<String, Object> filtros, Map<String, Object> filtrosExtras,
            Map<String, Object> filtrosBusca) {
        List<Produto> lista = filtrar(valorFiltro, sortOrder);
        for (int i = 0; i < lista.size(); i++) {
            // Matches by uuid, because products handed out by recuperaPorUuid are copies; the
            // 0-based index agrees with recupera's paging, and null means the product is filtered
            // out or not stored.
            if (lista.get(i).getUuid().equals(objeto.getUuid())) {
                return i;
            }
        }
        return null;
    }

    @Override
    public String[] getColunasSemFiltro() {
        // Drops vendas from text filtering; ViewerCoreTest expects {nome, vendas} to shrink to
        // {nome}.
        return new String[]{"vendas"};
    }
}
