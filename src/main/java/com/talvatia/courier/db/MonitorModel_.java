/*
 * Describes the MonitorModel entity to ObjectBox: one Property per stored field, the entity's name
 * and id, the key property, and the objects used to read keys and build cursors. Every static
 * hangs off the single __INSTANCE, and the EntityInfo getters just return those statics.
 * MonitorModelCursor copies each Property's id when it loads, so the ids here decide where put
 * writes each value.
 */
package com.talvatia.courier.db;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * 数据表MODEL 各个字段的ID
 */
public final class MonitorModel_ implements EntityInfo<MonitorModel> {
    /**
     * Must stay declared first. Static fields start in textual order, and each Property below
     * receives __INSTANCE, which would still be null if this line moved after them.
     */
    public static final MonitorModel_ __INSTANCE = new MonitorModel_();
    /***主键id*/
    public static final Property<MonitorModel> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    /*运单号*/
    public static final Property<MonitorModel> waybill = new Property<>(__INSTANCE, 1, 2, String.class, "waybill");
    /*入箱时间*/
    public static final Property<MonitorModel> inputTime = new Property<>(__INSTANCE, 2, 3, String.class, "inputTime");
    /*取件时间*/
    public static final Property<MonitorModel> pickUpTime = new Property<>(__INSTANCE, 3, 4, String.class, "pickUpTime");
    /**
     * In each Property the first number is its position in __ALL_PROPERTIES and the second is its
     * model id. Positions run 0 to 35 in order, while ids do not follow them; timeString, for
     * example, is 4 and 5.
     */
    public static final Property<MonitorModel> timeString = new Property<>(__INSTANCE, 4, 5, String.class, "timeString");
    public static final Property<MonitorModel> timeLong = new Property<>(__INSTANCE, 5, 6, long.class, "timeLong");
    /**
     * state is the only int property; the cursor writes it in one of the int slots of
     * collect313311.
     */
    public static final Property<MonitorModel> state = new Property<>(__INSTANCE, 6, 7, int.class, "state");
    /**
     * 清洗时间
     */
    public static final Property<MonitorModel> cleanTime = new Property<>(__INSTANCE, 7, 8, long.class, "cleanTime");
    public static final Property<MonitorModel> inputPath34 = new Property<>(__INSTANCE, 8, 9, String.class, "inputPath34");
    public static final Property<MonitorModel> inputPath35 = new Property<>(__INSTANCE, 9, 10, String.class, "inputPath35");
    public static final Property<MonitorModel> pickUpPath34 = new Property<>(__INSTANCE, 10, 11, String.class, "pickUpPath34");
    public static final Property<MonitorModel> pickUpPath35 = new Property<>(__INSTANCE, 11, 12, String.class, "pickUpPath35");
    public static final Property<MonitorModel> inputDownUrl34 = new Property<>(__INSTANCE, 12, 13, String.class, "inputDownUrl34");
    public static final Property<MonitorModel> inputDownUrl35 = new Property<>(__INSTANCE, 13, 14, String.class, "inputDownUrl35");
    public static final Property<MonitorModel> pickUpUrl34 = new Property<>(__INSTANCE, 14, 15, String.class, "pickUpUrl34");
    public static final Property<MonitorModel> pickUpUrl35 = new Property<>(__INSTANCE, 15, 16, String.class, "pickUpUrl35");
    /**
     * From here the model ids leave position order. The four picture URL strings take 33 to 36 and
     * restTime takes 32, while the reserve longs and strings use 17 to 31.
     */
    public static final Property<MonitorModel> inputPicUrl34 = new Property<>(__INSTANCE, 16, 33, String.class, "inputPicUrl34");
    public static final Property<MonitorModel> inputPicUrl35 = new Property<>(__INSTANCE, 17, 34, String.class, "inputPicUrl35");
    public static final Property<MonitorModel> pickUpPicUrl34 = new Property<>(__INSTANCE, 18, 35, String.class, "pickUpPicUrl34");
    public static final Property<MonitorModel> pickUpPicUrl35 = new Property<>(__INSTANCE, 19, 36, String.class, "pickUpPicUrl35");
    public static final Property<MonitorModel> restTime = new Property<>(__INSTANCE, 20, 32, String.class, "restTime");
    /**
     * Reserve slots are full properties with ids, so put stores them on every record: 0 for an
     * unset long, absent for an unset string.
     */
    public static final Property<MonitorModel> reserveLong1 = new Property<>(__INSTANCE, 21, 17, long.class, "reserveLong1");
    public static final Property<MonitorModel> reserveLong2 = new Property<>(__INSTANCE, 22, 18, long.class, "reserveLong2");
    public static final Property<MonitorModel> reserveLong3 = new Property<>(__INSTANCE, 23, 19, long.class, "reserveLong3");
    public static final Property<MonitorModel> reserveLong4 = new Property<>(__INSTANCE, 24, 20, long.class, "reserveLong4");
    public static final Property<MonitorModel> reserveLong5 = new Property<>(__INSTANCE, 25, 21, long.class, "reserveLong5");
    public static final Property<MonitorModel> reserveString1 = new Property<>(__INSTANCE, 26, 22, String.class, "reserveString1");
    public static final Property<MonitorModel> reserveString2 = new Property<>(__INSTANCE, 27, 23, String.class, "reserveString2");
    public static final Property<MonitorModel> reserveString3 = new Property<>(__INSTANCE, 28, 24, String.class, "reserveString3");
    public static final Property<MonitorModel> reserveString4 = new Property<>(__INSTANCE, 29, 25, String.class, "reserveString4");
    public static final Property<MonitorModel> reserveString5 = new Property<>(__INSTANCE, 30, 26, String.class, "reserveString5");
    public static final Property<MonitorModel> reserveString6 = new Property<>(__INSTANCE, 31, 27, String.class, "reserveString6");
    public static final Property<MonitorModel> reserveString7 = new Property<>(__INSTANCE, 32, 28, String.class, "reserveString7");
    public static final Property<MonitorModel> reserveString8 = new Property<>(__INSTANCE, 33, 29, String.class, "reserveString8");
    public static final Property<MonitorModel> reserveString9 = new Property<>(__INSTANCE, 34, 30, String.class, "reserveString9");
    public static final Property<MonitorModel> reserveString10 = new Property<>(__INSTANCE, 35, 31, String.class, "reserveString10");
    /**
     * Listed in position order, so each Property's first number equals its index here; all 36
     * appear, with the key at index 0.
     */
    public static final Property<MonitorModel>[] __ALL_PROPERTIES = new Property[]{
            id,
            waybill,
            inputTime,
            pickUpTime,
            timeString,
            timeLong,
            state,
            cleanTime,
            inputPath34,
            inputPath35,
            pickUpPath34,
            pickUpPath35,
            inputDownUrl34,
            inputDownUrl35,
            pickUpUrl34,
            pickUpUrl35,
            inputPicUrl34,
            inputPicUrl35,
            pickUpPicUrl34,
            pickUpPicUrl35,
            restTime,
            reserveLong1,
            reserveLong2,
            reserveLong3,
            reserveLong4,
            reserveLong5,
            reserveString1,
            reserveString2,
            reserveString3,
            reserveString4,
            reserveString5,
            reserveString6,
            reserveString7,
            reserveString8,
            reserveString9,
            reserveString10
    };
    /**
     * The key property is the one marked true in its Property, the same id field
     * MonitorModelIdGetter reads.
     */
    public static final Property<MonitorModel> __ID_PROPERTY = id;
    @SuppressWarnings("unchecked")
    public static final Class<MonitorModel> __ENTITY_CLASS = MonitorModel.class;
    /**
     * Database name and entity name are both MonitorModel; __ENTITY_ID 2 is the entity's id in the
     * store's model.
     */
    public static final String __DB_NAME = "MonitorModel";
    public static final int __ENTITY_ID = 2;
    public static final String __ENTITY_NAME = "MonitorModel";
    /**
     * Single shared getter; MonitorModelCursor.idGetter refers to this same object.
     */
    @Internal
    public static final MonitorModelIdGetter __ID_GETTER = new MonitorModelIdGetter();
    /**
     * Handed to ObjectBox through getCursorFactory; each cursor built from it is a
     * MonitorModelCursor for the given transaction.
     */
    public static final CursorFactory<MonitorModel> __CURSOR_FACTORY = new MonitorModelCursor.MonitorModelCursorFactory();

    /**
     * Each EntityInfo method returns one of the statics above and does no work of its own, so
     * these values can only be changed at their declarations.
     */
    @Override
    public Class<MonitorModel> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public IdGetter<MonitorModel> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<MonitorModel> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public Property<MonitorModel>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<MonitorModel> getIdProperty() {
        return __ID_PROPERTY;
    }

    /**
     * Reads the key through MonitorModel.getId rather than the public field;
     * MonitorModelCursor.getId and getIdGetter both reach the key this way.
     */
    @Internal
    public static final class MonitorModelIdGetter implements IdGetter<MonitorModel> {
        @Override
        public long getId(MonitorModel object) {
            return object.getId();
        }
    }

}
