package cn.sylarel.xinangou.app.opportunity.model.response;

import cn.sylarel.xinangou.lib.base.model.BadgesIcon;

import java.util.List;

/**
 * Buyer card data, built from a subject's fields by its getBuyerInfo(), never by Gson. The card
 * shows neither uid nor at, so the constructor ignores them.
 */
public class BuyerInfo {
    private String avatar;
    private String nickName;
    private String companyName;
    private List<BadgesIcon> buyerBadges;
    // 求购次数
    private int totalNiches;

    public BuyerInfo(String uid, String avatar, String nickName, String companyName, int at) {
        this.avatar = avatar;
        this.nickName = nickName;
        this.companyName = companyName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickName() {
        return nickName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public List<BadgesIcon> getBuyerBadges() {
        return buyerBadges;
    }

    public void setBuyerBadges(List<BadgesIcon> buyerBadges) {
        this.buyerBadges = buyerBadges;
    }

    public int getTotalNiches() {
        return totalNiches;
    }

    public void setTotalNiches(int totalNiches) {
        this.totalNiches = totalNiches;
    }
}
