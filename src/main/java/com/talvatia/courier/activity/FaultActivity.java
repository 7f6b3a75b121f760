/*
 * Shows a grid of cabinet boxes so one can be picked and reported as faulty. loadData fetches the
 * boxes of the selected cabinet, stores them in boxList and passes them to buildAdapterItems.
 * buildAdapterItems first pads the grid with empty placeholder boxes through fillMissingBoxes,
 * using a column-wise fill, or fillGridGaps with fillGaps for a fixed two-column layout when any
 * box has type 5. It then wraps each box, or pair of type-5 boxes, as items for FaultRcyAdapter. A
 * box click marks the box in boxList and rebuilds the items, submit asks to confirm the chosen
 * box, and back returns result or 888 depending on resultsetActive, which the static helpers set.
 */
package com.talvatia.courier.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvatia.courier.R;
import com.talvatia.courier.adapter.FaultRcyAdapter;
import com.talvatia.courier.model.BoxInfoModelType;
import com.talvatia.courier.model.BoxManagerModel;
import com.talvatia.courier.model.FaultBoxModel;
import com.talvatia.courier.model.FaultBoxModel.BoxInfoModel;
import com.talvatia.courier.network.HttpUri;
import com.talvatia.courier.network.XmlNodeData;

import app.config.Session;
import app.courier.core.listener.ConfirmListener;
import app.courier.core.dialog.DialogHelper;
import app.network.ApiClient;
import com.talvatia.courier.utils.BatchHelper;
import app.util.DataUtils;
import app.courier.core.util.ParamKeys;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FaultActivity extends AppCompatActivity implements FaultRcyAdapter.OnBoxClickListener {
    public String tag = "FaultActivity";

    public CheckBox checkBox;
    public TextView submitBtn;
    public RecyclerView rcyView;
    public FaultRcyAdapter adapter;

    /**
     * Every box received from the server, in load order; loadData appends to it without clearing,
     * and placeholders made by fillMissingBoxes never enter it.
     */
    public List<FaultBoxModel.BoxInfoModel> boxList = new ArrayList<>();//总数据

    /**
     * Stays true until the first box click and makes the submit button do nothing while true.
     */
    public boolean noBoxClick = true;
    public BoxInfoModel selectBean;//选中的箱格

    /**
     * When true the back button returns result, otherwise 888; both values are changed only
     * through setResultSet and setResultCode.
     */
    public boolean resultsetActive = false;//是否已经设置结果
    public int result = RESULT_CANCELED;//设置结果值
    /**
     * Filled from the "waybill" and "number" intent extras in onCreate.
     */
    public String waybill = "", phoneNumber = "";//传递过来的参数

    public TextView tvKmTitle, tvTips;

    /**
     * 补全所有箱格
     *
     * @param boxInfoDtos
     * @return
     */
    private List<BoxInfoModel> fillMissingBoxes(List<BoxInfoModel> boxInfoDtos) {
        // With any type-5 box the fixed two-column fill is used. Otherwise each column that has a
        // box in row 1 is padded to the highest row id found. Columns with no row-1 box are
        // dropped, and the result is empty when row 1 is empty. Example: totalRows 4 and a column
        // holding rows 1 and 3 gains placeholders for rows 2 and 4.
        List<BoxInfoModel> result = null;
        boolean has5 = hasType5Box(boxInfoDtos);
        if (has5) {
            result = fillGridGaps(boxInfoDtos);
        } else {
            result = new ArrayList<>();
            List<BoxInfoModel> boxes;
            final int totalRows;
            // Despite its name this is the row number handed to filterByRow: the columns present
            // in row 1 decide which columns are kept.
            final int totalCols = 1; // 从第一行出发

            boxes = filterByRow(boxInfoDtos, totalCols);

            if (boxes != null && boxes.size() > 0) {
                totalRows = maxRowId(boxInfoDtos);

                for (BoxInfoModel box : boxes) {
                    List<BoxInfoModel> currentBoxes = filterByColumn(boxInfoDtos, box.getColumnId());
                    // Columns that already hold totalRows boxes are added unchanged and unsorted.
                    if (currentBoxes.size() < totalRows) {
                        int count = currentBoxes.size();
                        List<Integer> indexList = new ArrayList<>();
                        for (int i = 0; i < count; i++) {
                            indexList.add(currentBoxes.get(i).getRowId());
                        }
                        // indexList keeps the column's row ids in input order, and the fill
                        // expects them ascending, since a negative gap makes the inner loop run
                        // zero times.
                        for (int i = 0; i < indexList.size(); i++) {
                            Integer pre = i - 1 >= 0 ? indexList.get(i - 1) : -1;
                            Integer index = indexList.get(i);
                            Integer next = i + 1 < indexList.size() ? indexList.get(i + 1) : -1;

                            // pre is -1 for the first entry, so gaps are filled only between
                            // consecutive entries. Trace with indexList [1, 3] and totalRows 4: at
                            // i = 1, pre is 1 and index is 3, so one placeholder for row 2 is
                            // added; next is -1 and 3 < 4, so row 4 is appended.
                            if (pre > 0) {
                                int nextIndex = index - pre - 1;
                                for (int j = 0; j < nextIndex; j++) {
                                    BoxInfoModel nextModel = new BoxInfoModel();
                                    nextModel.setRowId(pre + 1 + j);
                                    nextModel.setColumnId(box.getColumnId());

                                    currentBoxes.add(nextModel);
                                }
                                if (next < 0) {
                                    if (index < totalRows) {
                                        int missingRows = totalRows - index;
                                        for (int j = 0; j < missingRows; j++) {
                                            BoxInfoModel nextModel = new BoxInfoModel();
                                            nextModel.setRowId(index + j + 1);
                                            nextModel.setColumnId(box.getColumnId());

                                            currentBoxes.add(nextModel);
                                        }
                                    }
                                }
                            }
                            // Covers a column whose only box is row 1, where the pre check never
                            // passed: each placeholder gets rowId size + 1, so [1] with totalRows
                            // 3 gains rows 2 and 3.
                            if (i == indexList.size() - 1) {
                                if (currentBoxes.size() < totalRows) {
                                    int noboxCount = totalRows - currentBoxes.size();
                                    for (int j = 0; j < noboxCount; j++) {
                                        BoxInfoModel nextModel = new BoxInfoModel();
                                        nextModel.setRowId(currentBoxes.size() + 1);
                                        nextModel.setColumnId(box.getColumnId());

                                        currentBoxes.add(nextModel);
                                    }
                                }
                            }
                        }
                        // Placeholders were appended at the end, so the column is re-sorted by
                        // row, then column.
                        Collections.sort(currentBoxes, new Comparator<BoxInfoModel>() {
                            @Override
                            public int compare(BoxInfoModel o1, BoxInfoModel o2) {
                                int result = o1.getRowId() - o2.getRowId();
                                if (result == 0) {
                                    result = o1.getColumnId() - o2.getColumnId();
                                }
                                return result;
                            }
                        });
                    }

                    result.addAll(currentBoxes);
                }
            }

            String info = "";
            for (int i = 0; i < result.size(); i++) {
                info += "\n" + result.get(i);
            }
            if (result.size() > 0) {
                // Sorts the combined columns by row, then column, giving row-major order for the
                // grid.
                Collections.sort(result, new Comparator<BoxInfoModel>() {
                    @Override
                    public int compare(BoxInfoModel o1, BoxInfoModel o2) {
                        int res = o1.getRowId() - o2.getRowId();
                        if (res == 0) {
                            res = o1.getColumnId() - o2.getColumnId();
                        }
                        return res;
                    }
                });
            }

            info = "";
            for (int i = 0; i < result.size(); i++) {
                info += "\n" + result.get(i);
            }
        }
        return result;
    }

    /**
     * 类型为5的时候，检查网格是否缺少格子
     *
     * @param boxInfoDtos
     * @return
     */
    private List<BoxInfoModel> fillGridGaps(List<BoxInfoModel> boxInfoDtos) {
        // Rows run from 1 to the highest row id, never fewer than 2. Each row is padded up to two
        // columns; boxes in columns above 2 are kept as they are.
        List<BoxInfoModel> result = new ArrayList<>();
        int maxRow = 2;// 行
        int maxColumn = 2;// 列

        for (BoxInfoModel boxInfo : boxInfoDtos) {
            if (boxInfo.getRowId() > maxRow) {
                maxRow = boxInfo.getRowId();
            }
        }

        // Boxes are added row by row, in input order within a row, so result is ordered by row but
        // not necessarily by column.
        for (int row = 0; row < maxRow; row++) {
            int i = row + 1;//行号从1开始

            int contain = 0;
            for (BoxInfoModel boxInfo : boxInfoDtos) {
                int rowIndex = boxInfo.getRowId();
                if (rowIndex == i) {
                    result.add(boxInfo);
                    contain++;
                }

            }

            // A copy of result is the lookup source, so fillGaps checks for existing boxes among
            // the rows gathered so far while inserting into result itself. Example: a row holding
            // only column 2 gets a column-1 placeholder inserted before that box.
            if (contain < maxColumn) {
                List<BoxInfoModel> currentBoxes = new ArrayList<>();
                currentBoxes.addAll(result);
                fillGaps(currentBoxes, result, contain, maxColumn, i, 1, 10);
            }

        }
        return result;
    }

    /**
     * 补齐一行中缺少的列
     *
     * @param source
     * @param result
     * @param start
     * @param maxColumn
     * @param rowIndex
     * @param columnIndex
     * @param depth       剩余递归次数
     */
    private void fillGaps(List<BoxInfoModel> source, List<BoxInfoModel> result, int start, int maxColumn, int rowIndex, int columnIndex, int depth) {
        // missing ends true only when the loop ran and no entry matched both row and column; with
        // an empty source it stays false and no placeholder is made.
        boolean missing = false;
        for (BoxInfoModel boxInfo : source) {
            if (rowIndex == boxInfo.getRowId() && columnIndex == boxInfo.getColumnId()) {
                missing = false;
                break;
            } else {
                missing = true;
            }
        }

        if (missing) {
            BoxInfoModel info = new BoxInfoModel();
            info.setRowId(rowIndex);
            info.setColumnId(columnIndex);
            // Placeholders carry an empty box number; their other fields keep BoxInfoModel
            // defaults.
            info.setBoxNo("");

            if (columnIndex < maxColumn) {
                // Before the last column, the placeholder goes before the first same-row entry
                // with a higher column, or is appended when there is none; in the last column it
                // is appended.
                boolean added = false;
                for (int a = 0; a < result.size(); a++) {
                    BoxInfoModel boxInfo = result.get(a);
                    if (rowIndex == boxInfo.getRowId() && columnIndex < boxInfo.getColumnId()) {
                        result.add(a, info);
                        added = true;
                        break;
                    }
                }
                if (!added) {
                    result.add(info);
                }
            } else {
                result.add(info);
            }

            // start counts the columns now present in the row; a column that already exists does
            // not raise it.
            ++start;
        }

        // Recurses to the next column until the row holds maxColumn entries, the last column is
        // reached or depth hits 0. Trace with maxColumn 2 and a row with no boxes: column 1 is
        // missing, start becomes 1 and it recurses; column 2 is missing, start becomes 2 and it
        // stops.
        if (start < maxColumn && columnIndex != maxColumn && depth != 0) {
            columnIndex = columnIndex + 1;
            depth--;
            fillGaps(source, result, start, maxColumn, rowIndex, columnIndex, depth);
        }
    }

    /**
     * Requests box data for the selected cabinet (BatchHelper.attachedIdSelect) with the current
     * deliverer's host id; the grid, adapter and layout manager are built only in the success
     * callback.
     */
    private void loadData() {
        ApiClient.newRequest(HttpUri.KDY_APP_QRY_GUI_DATA)
                .addParam("hostId", Session.getDeliver().hostId)
                .addParam("attachedId", BatchHelper.attachedIdSelect)
                .addParam(ParamKeys.REQUEST_TAG, tag)
                .setCallback(new ApiClient.ResultCallback<XmlNodeData>() {
                    @Override
                    public void onRequestFailure(HttpUri httpUri, String respCode, String respMsg, XmlNodeData respDesc) {
                        // On failure the grid stays empty, and a retry hint and a toast are shown.
                        tvTips.setText("加载失败，请稍候重试");
                        tvTips.setVisibility(View.VISIBLE);
                        Toast.makeText(FaultActivity.this, "网络有点差，请稍候重试", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onRequestStart(HttpUri httpUri, boolean showProgress) {

                    }

                    @Override
                    public void onRequestSuccess(HttpUri httpUri, XmlNodeData response) {
                        try {
                            tvTips.setVisibility(View.GONE);

                            FaultBoxModel boxModel = DataUtils.toBean(response, FaultBoxModel.class);
                            List<BoxInfoModel> boxInfos = DataUtils.toBeanList(response.get("boxInfoDtos"), BoxInfoModel.class);
                            boxModel.setBoxInfoDtos(boxInfos);
                            // The received boxes are appended to boxList, which onBoxClick later
                            // rebuilds from.
                            getBoxList(FaultActivity.this).addAll(boxModel.getBoxInfoDtos());
                            String columnNum = response.getText("columnNum");
                            boxModel.setColumnNum(columnNum);

                            adapter = new FaultRcyAdapter(FaultActivity.this);

                            //列数
                            int col = 2;
                            // The column count defaults to 2 when columnNum is empty; a
                            // non-numeric value throws and lands in the catch below.
                            if (!TextUtils.isEmpty(boxModel.getColumnNum())) {
                                col = Integer.parseInt(boxModel.getColumnNum());
                            }
                            GridLayoutManager gridLayoutManager = new GridLayoutManager(FaultActivity.this, col);
                            rcyView.setLayoutManager(gridLayoutManager);
                            adapter.setOnBoxClickListener(FaultActivity.this);
                            rcyView.setAdapter(adapter);
                            // Item building parses the BatchHelper ids and can throw as well; any
                            // exception in this block shows the load-failed hint in place of the
                            // grid.
                            List<BoxManagerModel> items = buildAdapterItems(boxModel.getBoxInfoDtos());
                            adapter.setData(items);
                        } catch (Exception e) {
                            tvTips.setText("加载失败，请稍候重试");
                            tvTips.setVisibility(View.VISIBLE);
                        }
                    }
                }).send();
    }

    /**
     * Returns the boxes whose rowId equals desiredRow, in source order.
     */
    private List<BoxInfoModel> filterByRow(List<BoxInfoModel> source, int desiredRow) {
        List<BoxInfoModel> result = new ArrayList<>();
        for (BoxInfoModel boxInfo : source) {
            if (boxInfo.getRowId() == desiredRow) {
                result.add(boxInfo);
            }
        }
        return result;
    }

    private List<BoxInfoModel> filterByColumn(List<BoxInfoModel> source, int desiredColumn) {
        List<BoxInfoModel> result = new ArrayList<>();
        for (BoxInfoModel boxInfo : source) {
            if (boxInfo.getColumnId() == desiredColumn) {
                result.add(boxInfo);
            }
        }
        return result;
    }

    private int maxRowId(List<BoxInfoModel> source) {
        // Starts at 0, so an empty list, or one with only non-positive row ids, yields 0.
        int maxRow = 0;
        for (BoxInfoModel boxInfo : source) {
            if (boxInfo.getRowId() > maxRow) {
                maxRow = boxInfo.getRowId();
            }
        }
        return maxRow;
    }

    private List<BoxManagerModel> buildAdapterItems(List<BoxInfoModel> allBoxes) {
        List<BoxManagerModel> result = new ArrayList<>();

        // Placeholders are created anew on every call, so each rebuild holds fresh placeholder
        // objects.
        final List<BoxInfoModel> boxInfoDtos = fillMissingBoxes(allBoxes);

        //类型为5的相邻箱格两两配对
        int attechid = Integer.parseInt(BatchHelper.attachedIdSelect);
        int currentid = Integer.parseInt(BatchHelper.currentId);
        // isUpper holds when the selected cabinet is the current one. Then only the first type-5
        // box is merged with its neighbour; otherwise every type-5 box that has a neighbour is.
        // Both ids must parse as integers, or NumberFormatException is thrown.
        boolean isUpper = attechid == currentid ? true : false;
        // Indices already used as the second half of a pair; the loop skips them.
        List<Integer> picked = new ArrayList<>();

        boolean hasA5Prop = hasType5Box(boxInfoDtos);
        if (hasA5Prop) {
            int upperBoxCount = 0;
            for (int i = 0; i < boxInfoDtos.size(); i++) {
                if (!picked.contains(i)) {

                    BoxInfoModel bean = boxInfoDtos.get(i);
                    // Item type 1 wraps one box; type 2 wraps a BoxInfoModelType holding a box and
                    // the one after it, whatever that box's type. Example, not upper, order [A(5),
                    // B(5), C(1)]: A and B become one type-2 item, index 1 is marked and skipped,
                    // and C becomes a type-1 item.
                    if (bean.getType() != 5) {
                        //非5号
                        result.add(new BoxManagerModel(1, bean));
                    } else if (isUpper && upperBoxCount == 0) {
                        upperBoxCount++;

                        //合并
                        if (i < boxInfoDtos.size() - 1) {
                            BoxInfoModel pairedBox = boxInfoDtos.get(i + 1);
                            picked.add(i + 1); //添加到下标里面
                            result.add(new BoxManagerModel(2, new BoxInfoModelType(bean, pairedBox)));
                        } else {
                            result.add(new BoxManagerModel(1, bean));
                        }
                    } else if (isUpper && upperBoxCount > 0) {
                        result.add(new BoxManagerModel(1, bean));
                    } else if (!isUpper && i < boxInfoDtos.size() - 1) {
                        BoxInfoModel pairedBox = boxInfoDtos.get(i + 1);
                        picked.add(i + 1); //添加到下标里面
                        result.add(new BoxManagerModel(2, new BoxInfoModelType(bean, pairedBox)));
                    } else {
                        result.add(new BoxManagerModel(1, bean));
                    }
                }
            }
        } else {
            //处理非5尺寸
            for (BoxInfoModel bean : boxInfoDtos) {
                result.add(new BoxManagerModel(1, bean));
            }
        }

        return result;
    }

    //是否存在类型为5的箱格
    private boolean hasType5Box(List<BoxInfoModel> boxInfoDtos) {
        // Stops at the first box of type 5; returns false for an empty list.
        boolean hasA5Prop = false;
        for (BoxInfoModel bean : boxInfoDtos) {
            if (bean.getType() == 5) {
                hasA5Prop = true;
                break;
            }
        }
        return hasA5Prop;
    }

    private void placeholder() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fault);
        // Back returns result when resultsetActive is set, otherwise the fixed code 888, then
        // closes the screen.
        findViewById(R.id.iv_back).setOnClickListener(v -> {
            if (resultsetActive) {
                setResult(result);
            } else {
                setResult(888);
            }
            finish();
        });
        submitBtn = findViewById(R.id.tv_submit);
        checkBox = findViewById(R.id.checkbox);
        rcyView = findViewById(R.id.rcy);
        tvKmTitle = findViewById(R.id.kmSpinner);
        tvTips = findViewById(R.id.tv_tips);
        //读取传入参数
        waybill = getIntent().getStringExtra("waybill");
        phoneNumber = getIntent().getStringExtra("number");

        tvKmTitle.setText(BatchHelper.attachedIdSelect + "柜子");

        submitBtn.setOnClickListener(v -> {

            // Submit acts only after a box click has stored a non-null box; the confirm dialog
            // names that box's number.
            if (noBoxClick) return;//没有选中箱子
            if (selectBean == null) return;//空的箱格

            //提示
            String desc = "是否确认报修" + selectBean.boxNo + "箱格";

            // Confirmation is handled by the ConfirmListener built around this activity.
            DialogHelper.showConfirm(this, desc, DialogHelper.DEFAULT, new ConfirmListener(this));

        });

        // Loading starts after the views are bound, since the callbacks use tvTips and rcyView.
        loadData();
    }


    @Override
    public void onBoxClick(BoxInfoModel boxInfo) {
        // The clicked box is stored for submit, every loaded box has its click flag cleared or
        // set, and the grid is rebuilt from boxList.
        noBoxClick = false;//选中箱格
        selectBean = boxInfo;//获取选中的实体bean

        //刷新选中箱格
        for (int i = 0; i < boxList.size(); i++) {
            boxList.get(i).setClick(false);
            // Matching is by box number, so every loaded box sharing the selected number is
            // marked.
            if (selectBean.getBoxNo().equals(boxList.get(i).boxNo)) {
                boxList.get(i).setClick(true);
            }
        }
        // Rebuilding re-runs the placeholder fill and the pairing, so the adapter receives a new
        // item list on each click.
        adapter.setData(buildAdapterItems(boxList));

    }

    //获取可报修的箱格列表
    public static List getBoxList(FaultActivity activity) {
        // Returns the field itself, so adding to the returned list changes what the next rebuild
        // shows.
        return activity.boxList;
    }

    /**
     * 获取item列表
     *
     * @param activity
     * @param model
     * @return
     */
    public static List buildItemsFor(FaultActivity activity, List model) {
        // Raw-typed bridge to buildAdapterItems; the list must hold BoxInfoModel entries.
        return activity.buildAdapterItems(model);
    }

    /**
     * Sets the flag the back button reads and returns the new value; setResultCode below does the
     * same for the code back returns.
     */
    public static boolean setResultSet(FaultActivity activity, boolean active) {
        activity.resultsetActive = active;
        return activity.resultsetActive;
    }

    public static BoxInfoModel getSelectedBox(FaultActivity activity) {
        return activity.selectBean;
    }

    public static int setResultCode(FaultActivity activity, int result) {
        activity.result = result;
        return activity.result;
    }

}
