package unnamed;

/*
 * 图层基类
 */
public abstract class BaseLayer extends MapLayer {
}
