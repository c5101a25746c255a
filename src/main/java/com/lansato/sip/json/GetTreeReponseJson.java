/*
 * Parses a tree-listing reply into a status, a list of Tree nodes, a parallel list of their
 * display texts and an area level. parse reads the nodes only when status equals STATUS_SUCCESS.
 * It then sets the area from the first node's code alone, by cutting the code into fixed-width
 * segments and picking the smallest level whose segment is not all zeros. Any exception during
 * parsing, including a code shorter than 21 characters, makes parse return null rather than a
 * partial object.
 */
package com.lansato.sip.json;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetTreeReponseJson {
    /**
     * 返回状态。“1”:返回成功。“0”:其他
     */
    private int status;

    /**
     * 树节点列表
     */
    private ArrayList<Tree> trees = new ArrayList<GetTreeReponseJson.Tree>();

    /**
     * 各级数节点名称
     */
    private List<String> names = new ArrayList<>();

    // 区域对象
    private int area;
    /**
     * The status value parse treats as success. Any other status leaves trees and names empty and
     * area at 0.
     */
    public static final int STATUS_SUCCESS = 1;
    /**
     * Area levels from smallest to largest. parse stores one of them in area, or leaves 0 when
     * every segment of the first code is zero.
     */
    public static final int AREA_ROOM = 1;
    public static final int AREA_FLOOR = 2;
    public static final int AREA_UNIT = 3;
    public static final int AREA_BUILDING = 4;
    public static final int AREA_SUBGARDEN = 5;
    public static final int AREA_GARDEN = 6;
    public static final int AREA_CITY = 7;

    /**
     * Returns null for null input. It also returns null when status is missing, a successful reply
     * lacks result, a node lacks any of its five string keys, or the first code is too short to
     * cut. The catch covers all exceptions, not only JSONException.
     */
    public static GetTreeReponseJson parse(JSONObject jsonObject) {

        if (jsonObject == null) {
            return null;
        }
        GetTreeReponseJson getTreeReponseJson = new GetTreeReponseJson();
        try {
            getTreeReponseJson.setStatus(jsonObject.getInt("status"));

            // A non-success status skips the node list but still returns the object with its
            // status set, so callers must check getStatus before reading trees.
            if (jsonObject.getInt("status") == GetTreeReponseJson.STATUS_SUCCESS) {
                JSONObject result = jsonObject.getJSONObject("result");

                // A missing or JSON-null treeData gives an empty node list, and the area step
                // below is then skipped.
                if (!result.isNull("treeData")) {
                    JSONArray dataJsonArray = result.getJSONArray("treeData");
                    for (int i = 0; i < dataJsonArray.length(); i++) {
                        Tree tree = new Tree();
                        JSONObject dataJsonObject = dataJsonArray.getJSONObject(i);
                        tree.setCode(dataJsonObject.getString("code"));
                        tree.setHasChilren(dataJsonObject.getString("hasChilren"));
                        tree.setIsDevice(dataJsonObject.getString("isDevice"));
                        tree.setTalkId(dataJsonObject.getString("talkId"));
                        tree.setText(dataJsonObject.getString("text"));
                        // names gets each node's text in the same order as trees, so index i in
                        // one list matches index i in the other.
                        getTreeReponseJson.getNames().add(dataJsonObject.getString("text"));
                        getTreeReponseJson.getTrees().add(tree);
                    }
                }

            }

            // Only the first node's code sets the area; the codes of the other nodes are never
            // examined.
            if (getTreeReponseJson.getTrees().size() != 0) {
                // 根据城市区域码判断城市区域
                String code = getTreeReponseJson.getTrees().get(0).getCode();
                // Segment widths are 4,4,2,3,2,3,3, covering characters 0 to 20; anything after
                // that is ignored. For example, code 123456780100203004000 gives room 000 and
                // floor 004, so area becomes AREA_FLOOR (2).
                String city = code.substring(0, 4);
                String garden = code.substring(4, 8);
                String subgarden = code.substring(8, 10);
                String building = code.substring(10, 13);
                String unit = code.substring(13, 15);
                String floor = code.substring(15, 18);
                String room = code.substring(18, 21);

                // Checks run from the smallest unit upward and the first non-zero segment wins, so
                // a code with both a building and a room gives AREA_ROOM.
                if (!room.equalsIgnoreCase("000")) {// 如果房号末尾不为000，说明是住户区域
                    getTreeReponseJson.setArea(AREA_ROOM);
                } else if (!floor.equalsIgnoreCase("000")) { // 如果楼层末尾不为000，说明是楼层区域
                    getTreeReponseJson.setArea(AREA_FLOOR);
                } else if (!unit.equalsIgnoreCase("00")) { // 如果单元末尾不为00，说明是单元区域
                    getTreeReponseJson.setArea(AREA_UNIT);
                } else if (!building.equalsIgnoreCase("000")) { // 如果楼幢末尾不为000，说明是楼幢区域
                    getTreeReponseJson.setArea(AREA_BUILDING);
                } else if (!subgarden.equalsIgnoreCase("00")) { // 如果园区末尾不为00，说明是园区区域
                    getTreeReponseJson.setArea(AREA_SUBGARDEN);
                } else if (!garden.equalsIgnoreCase("0000")) { // 如果所属小区不为0000，说明所属小区区域
                    getTreeReponseJson.setArea(AREA_GARDEN);
                } else {
                    // When every segment below city is zero, a non-zero city gives AREA_CITY; an
                    // all-zero code leaves getArea() at 0.
                    if (!city.equalsIgnoreCase("0000")) { // 如果城市不为0000，说明是城市区域
                        getTreeReponseJson.setArea(AREA_CITY);
                    }
                }
            }

        } catch (Exception e) {

            return null;
        }

        return getTreeReponseJson;
    }

    public List<String> getNames() {
        return names;
    }

    public void setNames(List<String> names) {
        this.names = names;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public ArrayList<Tree> getTrees() {
        return trees;
    }

    public void setTrees(ArrayList<Tree> trees) {
        this.trees = trees;
    }

    public int getArea() {
        return area;
    }

    public void setArea(int area) {
        this.area = area;
    }

    /**
     * One node of the tree. parse fills code, isDevice, hasChilren, talkId and text as strings, so
     * flags must be compared as text; pushUsername is set only through its setter.
     */
    public static class Tree {

        /**
         * 区域码
         */
        private String code;

        /**
         * 其他项。“1”:设备。“0”:非
         */
        private String isDevice;

        /**
         * 是否有子节点。“true”:有。“false”沏
         * 注:点击该节点时，要判断该项
         */
        private String hasChilren;

        /**
         * 被呼叫的用户名
         */
        private String pushUsername;

        /**
         * 设备编号
         */
        private String talkId;

        /**
         * 显示信息中文名称
         */
        private String text;

        public String getCode() {
            return code;
        }

        public String getIsDevice() {
            return isDevice;
        }

        public void setIsDevice(String isDevice) {
            this.isDevice = isDevice;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getHasChilren() {
            return hasChilren;
        }

        public void setHasChilren(String hasChilren) {
            this.hasChilren = hasChilren;
        }

        public String getPushUsername() {
            return pushUsername;
        }

        public void setPushUsername(String pushUsername) {
            this.pushUsername = pushUsername;
        }

        public String getTalkId() {
            return talkId;
        }

        public void setTalkId(String talkId) {
            this.talkId = talkId;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
}
