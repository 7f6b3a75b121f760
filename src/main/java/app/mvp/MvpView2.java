package app.mvp;

/**
 * 视图标记接口
 */
public interface MvpView2 {

}
