/*
 * Builds a cglib bean at runtime that extends a sample object's class. It adds properties taken
 * from that object through ClazzHelper.MV and from an optional name-to-type map, then copies the
 * object's values into the new instance. A BeanMap wrapped around the instance gives get and set
 * by property name. All properties must be registered on the generator before create is called,
 * and values can be written only once the BeanMap exists.
 */
package cn.jalrivia.helper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.sf.cglib.beans.BeanGenerator;
import net.sf.cglib.beans.BeanMap;

public class CglibDynamicBeanHelper<T> {
    public Object generatedObject = null;
    public T object;
    public BeanMap beanMap = null;
    public BeanGenerator generator = new BeanGenerator();
    public List<ClazzHelper.MFVT> mvs = new ArrayList<>();

    private void gen(){
        gen(null);
    }
    /**
     * 获取动态生成的对象
     */
    private Object generateBean(Class<?> superClass, Map<String, Class<?>> propertyMap){
        generator.setSuperclass(superClass);
        // A null or empty map adds nothing, so only the properties already registered on the
        // generator are used.
        if(propertyMap!=null && propertyMap.size()>0){
            for (Map.Entry<String, Class<?>> entry: propertyMap.entrySet()) {
                generator.addProperty(entry.getKey(), entry.getValue());
            }
        }
        return generator.create();
    }

    public void addProperties(){
        for (ClazzHelper.MFVT mvt:mvs) {
            generator.addProperty(mvt.getFieldName(),mvt.getTypeClass());
        }
    }
    public void addValues(){
        for (ClazzHelper.MFVT mvt:mvs) {
            setValue(mvt.getFieldName(),mvt.getValue());
        }
    }

    /**
     * 设置值
     */
    public void setValue(String name, Object value){

        beanMap.put(name, value);
    }

    /**
     * 获取值
     */
    public Object getValue(String property){

        return beanMap.get(property);
    }
    public <T> T getObject(){
        return (T)generatedObject;
    }

    public CglibDynamicBeanHelper(Map<String, Class<?>> propertyMap){

        this.generatedObject = generateBean(null, propertyMap);
        beanMap = BeanMap.create(this.generatedObject);
    }
    /**
     * The steps must run in this order: properties from mvs are registered first, then the class
     * is created, and addValues runs last because it writes through beanMap.
     */
    private void gen(Map<String, Class<?>> propertyMap){
        mvs = ClazzHelper.MV(object);
        addProperties();
        this.generatedObject = generateBean(object == null? null: object.getClass(), propertyMap);
        beanMap = BeanMap.create(this.generatedObject);

        addValues();
    }
    public CglibDynamicBeanHelper(T object,Map<String, Class<?>> propertyMap){
        this.object = object;
        gen(propertyMap);

    }
    public CglibDynamicBeanHelper(T object){
        this.object = object;
        gen();
    }

    /**
     * Leaves beanMap null, so setValue and getValue work only after one of the other constructors
     * has run.
     */
    public CglibDynamicBeanHelper(){

    }


}
