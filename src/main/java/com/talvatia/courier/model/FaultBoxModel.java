/*
 * Describes a cabinet as a list of box entries plus a column count kept as a string. Each nested
 * BoxInfoModel carries one box's identity, grid position, lock position, state and UI flags as
 * plain mutable fields with accessors. oldBoxState starts at -1 while boxState starts at 0, so the
 * two defaults differ. getTypeStr maps the numeric type to a display label.
 */
package com.talvatia.courier.model;

import java.io.Serializable;
import java.util.List;

public class FaultBoxModel extends BaseModel {

    /**
     * The setter stores the caller's list reference, so later changes to that list show through
     * here.
     */
    public List<BoxInfoModel> boxInfoDtos; // 柜机
    /**
     * Kept as a string, so a caller needs to parse it before using it as a number of columns.
     */
    public String columnNum; // 列数

    public List<BoxInfoModel> getBoxInfoDtos() {
        return boxInfoDtos;
    }

    public String getColumnNum() {
        return columnNum;
    }

    public void setBoxInfoDtos(List<BoxInfoModel> boxInfoDtos) {
        this.boxInfoDtos = boxInfoDtos;
    }

    public void setColumnNum(String columnNum) {
        this.columnNum = columnNum;
    }
    /**
     * One box. It implements Serializable on its own, so an instance can be serialized apart from
     * the outer model.
     */
    public static class BoxInfoModel implements Serializable {
        public int attachedId;
        public long boxId;
        public String boxNo; // 柜子号码
        /**
         * Starts at 0. This class defines no meaning for the other values.
         */
        public int boxState= 0 ; // 柜子状态
        /**
         * Starts at -1, which differs from boxState's default of 0, so an unset old state can be
         * told apart from a stored one.
         */
        public int oldBoxState = -1 ; // 保存用户一开始老柜机状态
        /**
         * columnId and rowId form one position pair. lockId and lockRowId form a second,
         * independent pair.
         */
        public int columnId; // 列
        public int rowId;
        /**
         * Raw string kept alongside the other fields. Nothing in this class reads or parses it.
         */
        public String json;
        public int lockId;
        public int lockRowId;
        public int getLockRowId() {
            return lockRowId;
        }

        public void setLockRowId(int lockRowId) {
            this.lockRowId = lockRowId;
        }

        public int getLockId() {
            return lockId;
        }

        public void setLockId(int lockId) {
            this.lockId = lockId;
        }

        /**
         * Three free-form string slots that this class only stores and returns.
         */
        public String reserver1;
        public String reserver2;
        public String reserver3;
        /**
         * Size code read by getTypeStr. Its default of 0 maps to the empty label.
         */
        public int type;
        public long sort; // 排序
        public boolean isOpen; // 是否打开了
        public boolean isClick; // 是否单击操作
        public String getReserver1() {
            return reserver1;
        }
        public String getReserver2() {
            return reserver2;
        }
        public String getReserver3() {
            return reserver3;
        }

        public void setReserver1(String reserver1) {
            this.reserver1 = reserver1;
        }
        public void setReserver2(String reserver2) {
            this.reserver2 = reserver2;
        }

        public void setReserver3(String reserver3) {
            this.reserver3 = reserver3;
        }

        public int getOldBoxState() {
            return oldBoxState;
        }

        public void setOldBoxState(int oldBoxState) {
            this.oldBoxState = oldBoxState;
        }

        public String getJson() {
            return json;
        }

        public void setJson(String json) {
            this.json = json;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public long getSort() {
            return sort;
        }

        public void setSort(long sort) {
            this.sort = sort;
        }

        public boolean isOpen() {
            return isOpen;
        }

        public void setOpen(boolean open) {
            isOpen = open;
        }

        public boolean isClick() {
            return isClick;
        }

        public void setClick(boolean click) {
            isClick = click;
        }

        public int getAttachedId() {
            return attachedId;
        }

        public long getBoxId() {
            return boxId;
        }

        public String getBoxNo() {
            return boxNo;
        }

        public int getBoxState() {
            return boxState;
        }

        public int getColumnId() {
            return columnId;
        }

        public int getRowId() {
            return rowId;
        }

        public void setAttachedId(int attachedId) {
            this.attachedId = attachedId;
        }

        public void setBoxId(long boxId) {
            this.boxId = boxId;
        }

        public void setBoxNo(String boxNo) {
            this.boxNo = boxNo;
        }

        public void setBoxState(int boxState) {
            this.boxState = boxState;
        }

        public void setColumnId(int columnId) {
            this.columnId = columnId;
        }

        public void setRowId(int rowId) {
            this.rowId = rowId;
        }




        /**
         * 1, 2 and 3 each get their own label, and 4 and 5 share one label through fall-through.
         * Any other value, including the default 0, returns an empty string.
         */
        public String getTypeStr() {
            switch (type) {
                case 1:
                    return "大箱";
                case 2:
                    return "中箱";
                case 3:
                    return "小箱";
                case 4:
                case 5:
                    return "超小箱";
                default:
                    return "";
            }
        }
    }

}
