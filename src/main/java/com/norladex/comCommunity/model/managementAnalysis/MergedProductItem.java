/*
 * One merged row per sold product, holding its sales volume together with its like and dislike
 * counts.
 */
package com.norladex.comCommunity.model.managementAnalysis;

import java.io.Serializable;

public class MergedProductItem implements Serializable{
    public String productName = "";
    public String productId = "";
    public int salesVolume = 0;
    public int likeCount = 0;
    public int dislikeCount = 0;

}
