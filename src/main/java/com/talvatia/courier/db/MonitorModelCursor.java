/*
 * Turns a MonitorModel into one ObjectBox record and writes its key back. The static __ID_
 * constants copy each property's model id from MonitorModel_ when the class loads. put reads every
 * field, pairs each value with its id and streams them to the native cursor in a fixed series of
 * collect calls. The nested factory is the object MonitorModel_.__CURSOR_FACTORY holds, so the
 * store builds this cursor through it for each transaction.
 */
package com.talvatia.courier.db;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * ObjectBox数据库表+各个字段的提取器；
 */
public final class MonitorModelCursor extends Cursor<MonitorModel> {
    /**
     * Shared with MonitorModel_; it reads the key through MonitorModel.getId.
     */
    public static final MonitorModel_.MonitorModelIdGetter idGetter = MonitorModel_.__ID_GETTER;
    /**
     * Each constant is the second number passed to the matching Property in MonitorModel_, not its
     * position. For example __ID_waybill is 2 and __ID_inputPicUrl34 is 33, so changing a Property
     * there changes which property put writes.
     */
    public final static int __ID_waybill = MonitorModel_.waybill.id; /*运单号*/
    public final static int __ID_inputTime = MonitorModel_.inputTime.id; /*入箱时间*/
    public final static int __ID_pickUpTime = MonitorModel_.pickUpTime.id; /*取件时间*/
    public final static int __ID_timeString = MonitorModel_.timeString.id;
    public final static int __ID_timeLong = MonitorModel_.timeLong.id;
    public final static int __ID_state = MonitorModel_.state.id;
    public final static int __ID_cleanTime = MonitorModel_.cleanTime.id;   /*清洗时间*/
    public final static int __ID_inputPath34 = MonitorModel_.inputPath34.id;
    public final static int __ID_inputPath35 = MonitorModel_.inputPath35.id;
    public final static int __ID_pickUpPath34 = MonitorModel_.pickUpPath34.id;
    public final static int __ID_pickUpPath35 = MonitorModel_.pickUpPath35.id;
    public final static int __ID_inputDownUrl34 = MonitorModel_.inputDownUrl34.id;
    public final static int __ID_inputDownUrl35 = MonitorModel_.inputDownUrl35.id;
    public final static int __ID_pickUpUrl34 = MonitorModel_.pickUpUrl34.id;
    public final static int __ID_pickUpUrl35 = MonitorModel_.pickUpUrl35.id;
    public final static int __ID_inputPicUrl34 = MonitorModel_.inputPicUrl34.id;
    public final static int __ID_inputPicUrl35 = MonitorModel_.inputPicUrl35.id;
    public final static int __ID_pickUpPicUrl34 = MonitorModel_.pickUpPicUrl34.id;
    public final static int __ID_pickUpPicUrl35 = MonitorModel_.pickUpPicUrl35.id;
    public final static int __ID_restTime = MonitorModel_.restTime.id;
    public final static int __ID_reserveLong1 = MonitorModel_.reserveLong1.id;
    public final static int __ID_reserveLong2 = MonitorModel_.reserveLong2.id;
    public final static int __ID_reserveLong3 = MonitorModel_.reserveLong3.id;
    public final static int __ID_reserveLong4 = MonitorModel_.reserveLong4.id;
    public final static int __ID_reserveLong5 = MonitorModel_.reserveLong5.id;
    public final static int __ID_reserveString1 = MonitorModel_.reserveString1.id;
    public final static int __ID_reserveString2 = MonitorModel_.reserveString2.id;
    public final static int __ID_reserveString3 = MonitorModel_.reserveString3.id;
    public final static int __ID_reserveString4 = MonitorModel_.reserveString4.id;
    public final static int __ID_reserveString5 = MonitorModel_.reserveString5.id;
    public final static int __ID_reserveString6 = MonitorModel_.reserveString6.id;
    public final static int __ID_reserveString7 = MonitorModel_.reserveString7.id;
    public final static int __ID_reserveString8 = MonitorModel_.reserveString8.id;
    public final static int __ID_reserveString9 = MonitorModel_.reserveString9.id;
    public final static int __ID_reserveString10 = MonitorModel_.reserveString10.id;

    /**
     * cursor is the native handle supplied by the factory; the entity metadata comes from
     * MonitorModel_.__INSTANCE.
     */
    public MonitorModelCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, MonitorModel_.__INSTANCE, boxStore);
    }

    /**
     * Returns the key as held on the object, which is 0 until the first put writes one back.
     */
    @Override
    public long getId(MonitorModel entity) {
        return idGetter.getId(entity);
    }

    /**
     * 将对象转成表记录存入bucket
     *
     * @param entity 待存入对象
     * @return 记录id
     */
    @Override
    public final long put(MonitorModel entity) {
        // Each string is paired with its property id only when it is non-null. A null gets id 0,
        // so that slot writes nothing and the property is left absent.
        String waybill = entity.getWaybill();
        int __id1 = waybill != null ? __ID_waybill : 0;
        String inputTime = entity.getInputTime();
        int __id2 = inputTime != null ? __ID_inputTime : 0;
        String pickUpTime = entity.getPickUpTime();
        int __id3 = pickUpTime != null ? __ID_pickUpTime : 0;
        String timeString = entity.getTimeString();
        int __id4 = timeString != null ? __ID_timeString : 0;
        // Flag 1 on this first call opens the record. The calls that follow pass 0 and must come
        // before the closing call, which alone passes 2. The digits in each collect name match the
        // argument groups; here that is four id/string pairs.
        collect400000(cursor, 0, 1, __id1, waybill, __id2, inputTime, __id3, pickUpTime, __id4, timeString);

        String inputPath34 = entity.getInputPath34();
        int __id5 = inputPath34 != null ? __ID_inputPath34 : 0;
        String inputPath35 = entity.getInputPath35();
        int __id6 = inputPath35 != null ? __ID_inputPath35 : 0;
        String pickUpPath34 = entity.getPickUpPath34();
        int __id7 = pickUpPath34 != null ? __ID_pickUpPath34 : 0;
        String pickUpPath35 = entity.getPickUpPath35();
        int __id8 = pickUpPath35 != null ? __ID_pickUpPath35 : 0;
        // Strings go four per call. The 27 string fields need six full calls plus three slots in
        // collect313311, so adding a string field needs a free slot or another call.
        collect400000(cursor, 0, 0, __id5, inputPath34, __id6, inputPath35, __id7, pickUpPath34, __id8, pickUpPath35);

        String inputDownUrl34 = entity.getInputDownUrl34();
        int __id9 = inputDownUrl34 != null ? __ID_inputDownUrl34 : 0;
        String inputDownUrl35 = entity.getInputDownUrl35();
        int __id10 = inputDownUrl35 != null ? __ID_inputDownUrl35 : 0;
        String pickUpUrl34 = entity.getPickUpUrl34();
        int __id11 = pickUpUrl34 != null ? __ID_pickUpUrl34 : 0;
        String pickUpUrl35 = entity.getPickUpUrl35();
        int __id12 = pickUpUrl35 != null ? __ID_pickUpUrl35 : 0;
        collect400000(cursor, 0, 0, __id9, inputDownUrl34, __id10, inputDownUrl35, __id11, pickUpUrl34, __id12, pickUpUrl35);

        String inputPicUrl34 = entity.getInputPicUrl34();
        int __id13 = inputPicUrl34 != null ? __ID_inputPicUrl34 : 0;
        String inputPicUrl35 = entity.getInputPicUrl35();
        int __id14 = inputPicUrl35 != null ? __ID_inputPicUrl35 : 0;
        String pickUpPicUrl34 = entity.getPickUpPicUrl34();
        int __id15 = pickUpPicUrl34 != null ? __ID_pickUpPicUrl34 : 0;
        String pickUpPicUrl35 = entity.getPickUpPicUrl35();
        int __id16 = pickUpPicUrl35 != null ? __ID_pickUpPicUrl35 : 0;
        collect400000(cursor, 0, 0, __id13, inputPicUrl34, __id14, inputPicUrl35, __id15, pickUpPicUrl34, __id16, pickUpPicUrl35);

        String restTime = entity.getRestTime();
        int __id17 = restTime != null ? __ID_restTime : 0;
        // restTime shares this call with the first three reserve strings; the grouping follows the
        // slot count, not the meaning of the fields.
        String reserveString1 = entity.reserveString1;
        int __id18 = reserveString1 != null ? __ID_reserveString1 : 0;
        String reserveString2 = entity.reserveString2;
        int __id19 = reserveString2 != null ? __ID_reserveString2 : 0;
        String reserveString3 = entity.reserveString3;
        int __id20 = reserveString3 != null ? __ID_reserveString3 : 0;
        collect400000(cursor, 0, 0, __id17, restTime, __id18, reserveString1, __id19, reserveString2, __id20, reserveString3);

        String reserveString4 = entity.reserveString4;
        int __id21 = reserveString4 != null ? __ID_reserveString4 : 0;
        String reserveString5 = entity.reserveString5;
        int __id22 = reserveString5 != null ? __ID_reserveString5 : 0;
        String reserveString6 = entity.reserveString6;
        int __id23 = reserveString6 != null ? __ID_reserveString6 : 0;
        String reserveString7 = entity.reserveString7;
        int __id24 = reserveString7 != null ? __ID_reserveString7 : 0;
        collect400000(cursor, 0, 0, __id21, reserveString4, __id22, reserveString5, __id23, reserveString6, __id24, reserveString7);

        String reserveString8 = entity.reserveString8;
        int __id25 = reserveString8 != null ? __ID_reserveString8 : 0;
        String reserveString9 = entity.reserveString9;
        int __id26 = reserveString9 != null ? __ID_reserveString9 : 0;
        String reserveString10 = entity.reserveString10;
        int __id27 = reserveString10 != null ? __ID_reserveString10 : 0;
        // Beyond its three strings, this call takes an unused byte-array slot (0, null) and three
        // longs (timeLong, cleanTime, reserveLong1). It also takes three ints, of which only state
        // is used, and an unused float and double slot. A zero id marks each empty slot, while the
        // longs and state are always sent with their ids, even when their value is 0.
        collect313311(cursor, 0, 0,
                __id25, reserveString8, __id26, reserveString9, __id27, reserveString10,
                0, null, __ID_timeLong, entity.getTimeLong(), __ID_cleanTime, entity.cleanTime, __ID_reserveLong1, entity.reserveLong1, __ID_state, entity.state,
                0, 0, 0, 0, 0, 0, 0, 0);
        // Closing call with flag 2. It takes entity.id as the key, writes the remaining four
        // reserve longs and returns the id the record was stored under; for a key of 0 that is a
        // newly assigned one.
        long __insertedId = collect004000(cursor, entity.id, 2, __ID_reserveLong2, entity.reserveLong2,
                __ID_reserveLong3, entity.reserveLong3, __ID_reserveLong4, entity.reserveLong4, __ID_reserveLong5, entity.reserveLong5);
        // Without this the object would keep id 0, and another put would store it as a further
        // record.
        entity.id = __insertedId;
        return __insertedId;
    }

    /**
     * Marked internal; ObjectBox calls createCursor with the transaction and native cursor handle
     * whenever it needs a cursor for this entity.
     */
    @Internal
    public static final class MonitorModelCursorFactory implements CursorFactory<MonitorModel> {
        @Override
        public Cursor<MonitorModel> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new MonitorModelCursor(tx, cursor, boxStore);
        }
    }
}
