/*
 * Holds one Moment for a recommend row, plus an optional second one.
 */
package org.telegram.entity.item;

import org.telegram.entity.response.Moment;

public class RecommendBean {
    public Moment moment;
    public Moment downMoment;//两侧排列的第二个评论数据

    /**
     * The single-argument form leaves downMoment null, so a row built this way has only one item.
     */
    public RecommendBean(Moment moment) {
        this.moment = moment;
    }

    public RecommendBean(Moment moment, Moment downMoment) {
        this.moment = moment;
        this.downMoment = downMoment;
    }
}
