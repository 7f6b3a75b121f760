/*
 * Single-method contract that takes a view of type MvpView through bind.
 */
package app.mvp;

public interface PresenterBinder<V extends MvpView> {

    void bind(V v);

}
