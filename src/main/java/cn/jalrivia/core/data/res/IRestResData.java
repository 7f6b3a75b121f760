package cn.jalrivia.core.data.res;

/**
 * 对于公共的返回值，可以继承此接口表明data是公共返回值的内容
 */
public interface IRestResData {
}
