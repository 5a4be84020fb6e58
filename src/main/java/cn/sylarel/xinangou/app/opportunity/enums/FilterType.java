/*
 * Pairs each list filter with an integer code and a display label; the codes do not follow
 * declaration order, so NONE is -1 and OTHERS is 9.
 */
package cn.sylarel.xinangou.app.opportunity.enums;

public enum FilterType {
    NONE(-1, "默认"),
    INTELLECT(2, "智能排序"),
    NEW(0, "最新发布"),
    ME(1, "与我相关"),
    STOCK(3, "库存专区"),
    OTHERS(9, "其它求购");
    int code;
    String name;

    FilterType(int code, String name) {
        this.code = code;
        this.name = name;
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
