/*
 * Hooks a record tab calls: loadMore when a load starts outside a pull, and refresh when a result
 * arrives.
 */
package app.fragment.recordlist;

public interface RecordListActions {
    public void refresh();
    public void loadMore();
}
