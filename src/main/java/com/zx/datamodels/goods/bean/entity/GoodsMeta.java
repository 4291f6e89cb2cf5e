/*
 * Serializable descriptive record for a collectible good such as a stamp, note or coin, holding
 * identity, category, issue details, design credits, pictures and stamp- or coin-specific
 * attributes. Most string setters trim surrounding whitespace and pass null through, but the
 * material, existing amount, quality, weight, condition and highlighted-name setters store input
 * as given. Picture names live in one comma-separated string, gdPices. getCover and getPictures
 * split that string again on every call, and nothing is cached between calls.
 */
package com.zx.datamodels.goods.bean.entity;

import com.zx.datamodels.common.entity.DocHighLight;

import java.io.Serializable;

/**
 * Takes highlight support from DocHighLight and is itself Serializable; no field here is
 * transient, so all the non-static fields below are part of the serialized form.
 */
public class GoodsMeta extends DocHighLight implements Serializable {
	private static final long serialVersionUID = 6587488713115757161L;

    // 货币
    public static final Byte STAMP = 3;//邮票
    /**
     * The class codes are listed out of numeric order and none of them takes the value 2; they are
     * Byte objects, the same type as gdClass.
     */
    public static final Byte CASH = 1;// 纸币
    public static final Byte GOLDEN_SILVER = 4;//金银币
    public static final Byte OTHER_COIN = 5;

    /**
     * Kept apart from gdPices, which is what getCover and getPictures read; no code here copies
     * one into the other.
     */
    private String gdPicNames;
    private String gdEnjoy;
    private String gdIntroduce;
    
    public String getGdIntroduce() {
		return gdIntroduce;
	}

	public void setGdIntroduce(String gdIntroduce) {
		// Like most setters here, this trims only leading and trailing whitespace: "  text  " is
		// stored as "text", inner spaces are kept, and null stays null.
		this.gdIntroduce = gdIntroduce == null ? null : gdIntroduce.trim();
	}

	public String getGdEnjoy() {
		return gdEnjoy;
	}

	public void setGdEnjoy(String gdEnjoy) {
		this.gdEnjoy = gdEnjoy == null ? null : gdEnjoy.trim();
	}

	private Integer gdId;

    private Integer gdCategory;

    private String gdSerialNo;

    private String gdFaceValues;

    private String gdSpec;// 规格

    private String gdDegree;// 品相

    private String gdPiecesTotal;// 片数/枚数

    private String gdTotalSpec;// 总尺寸

    private String gdVersion;// 版号

    private String gdSecurityMethod;// 防伪方式

    private String gdUser1;// 主要设计者

    private String gdUser2;// 主要雕刻家

    private String gdUser3;// 主要印刷厂

    private String gdFactory;// 铸造公司

    private String gdBackground;// 发行背景
    
    private String gdDesc;
    private String gdValue;

    private String gdPubAmount;// 发行量
    private String gdPubUnit;// 发行量单位
    private String gdPubValue;// 现价
    private String gdPubTime;// 发行时间
    /**
     * Comma-separated picture names. The setter trims only the two ends, so a space after a comma
     * stays inside the next name.
     */
    private String gdPices;// 图片

    private String gdPubNotice;// 经纪人公告

    /**
     * A boxed Boolean, so it reads null until set, a third state besides true and false.
     */
    private Boolean gdState;

    private String gdUrlToCrawl;

    private String gdName;
    
    /**
     * The Byte type matches the class codes declared at the top (1, 3, 4, 5), but no code here
     * checks a stored value against them.
     */
    private Byte gdClass;

    private String gdSmallPieces;// 小版图片组

    private String gdAliases;// 别名/异称

    private String gdUser4;

    private Integer articleId;

    private String gdDesign;//邮票  设计者
    private String gdDisuseTime;//邮票  停用时间
    private String gdFeature;//邮票  邮票特征
    private String gdCipher;//邮票  邮票代码
    
    private String gdMaterial;//币材
    private String gdExistAmount;//存世量
    private String gdQuality;//币种
    private String gdWeight;//重量
    private String gdCondition;//品相
    
    private String highLightGdName; // 用于高亮商品名称

    
    public String getHighLightGdName() {
		return highLightGdName;
	}

	/**
	 * Stored without trimming, unlike setGdName, so any surrounding whitespace is kept as given.
	 */
	public void setHighLightGdName(String highLightGdName) {
		this.highLightGdName = highLightGdName;
	}

	public Integer getGdId() {
        return gdId;
    }

    public void setGdId(Integer gdId) {
        this.gdId = gdId;
    }

    public Integer getGdCategory() {
        return gdCategory;
    }

    public void setGdCategory(Integer gdCategory) {
        this.gdCategory = gdCategory;
    }

    public String getGdSerialNo() {
        return gdSerialNo;
    }

    public void setGdSerialNo(String gdSerialNo) {
        this.gdSerialNo = gdSerialNo == null ? null : gdSerialNo.trim();
    }

    public String getGdPicNames() {
        return gdPicNames;
    }
    
    /**
     * Returns the first comma-separated entry of gdPices, or an empty string when gdPices is null;
     * "a.jpg,b.jpg" gives "a.jpg". The length check matters because String.split drops trailing
     * empty strings, so "," splits into a zero-length array, which also yields "". A leading
     * comma, as in ",a.jpg", makes the first entry empty, so that returns "" as well.
     */
    public String getCover(){
    	String[] pices = null;
    	if (gdPices != null) {
			pices = gdPices.split(",");
		}
    	return (pices != null && pices.length > 0) ? pices[0] : "";
    }
    
    /**
     * Splits gdPices on commas into a new array on each call. It returns null, not an empty array,
     * when gdPices is null, unlike getCover's empty string, so callers must check for null.
     * "a.jpg,b.jpg" gives two entries, an empty gdPices gives one empty entry, and "a.jpg, b.jpg"
     * keeps the space in " b.jpg".
     */
    public String[] getPictures(){
    	String[] pices = null;
    	if (gdPices != null) {
			pices = gdPices.split(",");
		}
    	return pices;
    }

    public void setGdPicNames(String gdPicNames) {
        this.gdPicNames = gdPicNames == null ? null : gdPicNames.trim();
    }

    public String getGdFaceValues() {
        return gdFaceValues;
    }

    public void setGdFaceValues(String gdFaceValues) {
        this.gdFaceValues = gdFaceValues == null ? null : gdFaceValues.trim();
    }

    public String getGdSpec() {
        return gdSpec;
    }

    public void setGdSpec(String gdSpec) {
        this.gdSpec = gdSpec == null ? null : gdSpec.trim();
    }

    public String getGdDegree() {
        return gdDegree;
    }

    public void setGdDegree(String gdDegree) {
        this.gdDegree = gdDegree == null ? null : gdDegree.trim();
    }

    public String getGdPiecesTotal() {
        return gdPiecesTotal;
    }

    public void setGdPiecesTotal(String gdPiecesTotal) {
        this.gdPiecesTotal = gdPiecesTotal == null ? null : gdPiecesTotal.trim();
    }

    public String getGdTotalSpec() {
        return gdTotalSpec;
    }

    public void setGdTotalSpec(String gdTotalSpec) {
        this.gdTotalSpec = gdTotalSpec == null ? null : gdTotalSpec.trim();
    }

    public String getGdVersion() {
        return gdVersion;
    }

    public void setGdVersion(String gdVersion) {
        this.gdVersion = gdVersion == null ? null : gdVersion.trim();
    }

    public String getGdSecurityMethod() {
        return gdSecurityMethod;
    }

    public void setGdSecurityMethod(String gdSecurityMethod) {
        this.gdSecurityMethod = gdSecurityMethod == null ? null : gdSecurityMethod.trim();
    }

    public String getGdUser1() {
        return gdUser1;
    }

    public void setGdUser1(String gdUser1) {
        this.gdUser1 = gdUser1 == null ? null : gdUser1.trim();
    }

    public String getGdUser2() {
        return gdUser2;
    }

    public void setGdUser2(String gdUser2) {
        this.gdUser2 = gdUser2 == null ? null : gdUser2.trim();
    }

    public String getGdUser3() {
        return gdUser3;
    }

    public void setGdUser3(String gdUser3) {
        this.gdUser3 = gdUser3 == null ? null : gdUser3.trim();
    }

    public String getGdFactory() {
        return gdFactory;
    }

    public void setGdFactory(String gdFactory) {
        this.gdFactory = gdFactory == null ? null : gdFactory.trim();
    }

    public String getGdBackground() {
        return gdBackground;
    }

    public void setGdBackground(String gdBackground) {
        this.gdBackground = gdBackground == null ? null : gdBackground.trim();
    }

    public String getGdDesc() {
        return gdDesc;
    }

    public void setGdDesc(String gdDesc) {
        this.gdDesc = gdDesc == null ? null : gdDesc.trim();
    }

    public String getGdValue() {
        return gdValue;
    }

    public void setGdValue(String gdValue) {
        this.gdValue = gdValue == null ? null : gdValue.trim();
    }

    public String getGdPubAmount() {
        return gdPubAmount;
    }

    public void setGdPubAmount(String gdPubAmount) {
        this.gdPubAmount = gdPubAmount == null ? null : gdPubAmount.trim();
    }

    public String getGdPubUnit() {
        return gdPubUnit;
    }

    public void setGdPubUnit(String gdPubUnit) {
        this.gdPubUnit = gdPubUnit == null ? null : gdPubUnit.trim();
    }

    public String getGdPubValue() {
        return gdPubValue;
    }

    public void setGdPubValue(String gdPubValue) {
        this.gdPubValue = gdPubValue == null ? null : gdPubValue.trim();
    }

    public String getGdPubTime() {
        return gdPubTime;
    }

    public void setGdPubTime(String gdPubTime) {
        this.gdPubTime = gdPubTime == null ? null : gdPubTime.trim();
    }

    public String getGdPices() {
        return gdPices;
    }

    /**
     * Because this trims, getCover on input " a.jpg,b.jpg" returns "a.jpg" without the leading
     * space.
     */
    public void setGdPices(String gdPices) {
        this.gdPices = gdPices == null ? null : gdPices.trim();
    }

    public String getGdPubNotice() {
        return gdPubNotice;
    }

    public void setGdPubNotice(String gdPubNotice) {
        this.gdPubNotice = gdPubNotice == null ? null : gdPubNotice.trim();
    }

    public Boolean getGdState() {
        return gdState;
    }

    public void setGdState(Boolean gdState) {
        this.gdState = gdState;
    }

    public String getGdUrlToCrawl() {
        return gdUrlToCrawl;
    }

    public void setGdUrlToCrawl(String gdUrlToCrawl) {
        this.gdUrlToCrawl = gdUrlToCrawl == null ? null : gdUrlToCrawl.trim();
    }

    public String getGdName() {
        return gdName;
    }

    public void setGdName(String gdName) {
        this.gdName = gdName == null ? null : gdName.trim();
    }

    public String getGdSmallPieces() {
        return gdSmallPieces;
    }

    public void setGdSmallPieces(String gdSmallPieces) {
        this.gdSmallPieces = gdSmallPieces == null ? null : gdSmallPieces.trim();
    }

    public String getGdAliases() {
        return gdAliases;
    }

    public void setGdAliases(String gdAliases) {
        this.gdAliases = gdAliases == null ? null : gdAliases.trim();
    }

    public String getGdUser4() {
        return gdUser4;
    }

    public void setGdUser4(String gdUser4) {
        this.gdUser4 = gdUser4 == null ? null : gdUser4.trim();
    }

    public Integer getArticleId() {
        return articleId;
    }

    public void setArticleId(Integer articleId) {
        this.articleId = articleId;
    }

    public String getGdDesign() {
        return gdDesign;
    }

    public void setGdDesign(String gdDesign) {
        this.gdDesign = gdDesign == null ? null : gdDesign.trim();
    }

    public String getGdDisuseTime() {
        return gdDisuseTime;
    }

    public void setGdDisuseTime(String gdDisuseTime) {
        this.gdDisuseTime = gdDisuseTime == null ? null : gdDisuseTime.trim();
    }

    public String getGdFeature() {
        return gdFeature;
    }

    public void setGdFeature(String gdFeature) {
        this.gdFeature = gdFeature == null ? null : gdFeature.trim();
    }

    public String getGdCipher() {
        return gdCipher;
    }

    public void setGdCipher(String gdCipher) {
        this.gdCipher = gdCipher == null ? null : gdCipher.trim();
    }

	public String getGdMaterial() {
		return gdMaterial;
	}

	public void setGdMaterial(String gdMaterial) {
		// From here through setGdCondition the setters do not trim, so " x " is stored with its
		// spaces, unlike the trimmed fields above.
		this.gdMaterial = gdMaterial;
	}

	public String getGdExistAmount() {
		return gdExistAmount;
	}

	public void setGdExistAmount(String gdExistAmount) {
		this.gdExistAmount = gdExistAmount;
	}

	public String getGdQuality() {
		return gdQuality;
	}

	public void setGdQuality(String gdQuality) {
		this.gdQuality = gdQuality;
	}

	public String getGdWeight() {
		return gdWeight;
	}

	public void setGdWeight(String gdWeight) {
		this.gdWeight = gdWeight;
	}

	public String getGdCondition() {
		return gdCondition;
	}

	public void setGdCondition(String gdCondition) {
		this.gdCondition = gdCondition;
	}

	public Byte getGdClass() {
		return gdClass;
	}

	public void setGdClass(Byte gdClass) {
		// There is no range check: null, or any Byte that has no matching class code above, is
		// stored as given.
		this.gdClass = gdClass;
	}
	
}
