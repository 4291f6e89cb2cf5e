/*
 * Serializable bean that carries one CMS article: its text, metadata, timestamps, engagement
 * counters and a state code, each reached through a plain getter and setter pair. No method checks
 * or changes a value. Setters store what they are given and getters return it, so any range,
 * trimming or consistency rule is up to callers. Primitive fields start at 0 until set, and String
 * and Timestamp fields start as null.
 */
package com.zx.datamodels.cms.bean.entity;

import java.io.Serializable;
import java.sql.Timestamp;

public class CmsArticle implements Serializable
{
    /**
     * A fixed serialVersionUID keeps streams written by one build readable by another while the
     * fields stay compatible; changing the number makes earlier serialized articles fail to
     * deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 6860056076095444310L;

    /** 文章id */
    private int articleId;

    /** 文章标题 */
    private String articleTitle;

    /** 文章来源 */
    private String articleSource;

    /** 文章正文 */
    private String articleBody;

    /** 文章扩展内容 */
    private String articleExtended;

    /** 文章元数据关键字 */
    private String articleMetaKeywords;

    /** 文章元数据描述 */
    private String articleMetaDescription;

    /** 文章创建时间 */
    private Timestamp articleCreateAt;

    /** 文章更新时间 */
    private Timestamp articleUpdateAt;

    /** 文章删除时间 */
    private Timestamp articleDeleteAt;

    /** 文章作者 */
    private int articleAuthor;

    /** 是否允许评论 */
    private short articleAllowComments;

    /** 标签类型 */
    private String articleTag;

    /** 渲染类型 */
    private String articleRenderType;

    /** 文章的评论总数 */
    private int articleCommentTotal;

    /** 文章的阅读总数 */
    private int articleReadTotal;

    /** 文章的分享总数 */
    private int articleShareTotal;

    /** 文章的传播总数 */
    private int articleForwardTotal;

    /** 文章的赞点总数 */
    private int articleUpTotal;

    /** 文章的踩点总数 */
    private int articleDownTotal;

    /** 文章摘要 */
    private String articleSummary;

    /** 文章封面 */
    private String articleCover;

    /** 文章相册图片 */
    private String articlePics;

    /** 网页链接 */
    private String articleLink;

    /** 内容产生-声明作者 */
    private String articleDeclareAuthor;

    /** 内容产生-声明字段一 */
    private String articleDeclare1;

    /** 内容产生-声明字段二 */
    private String articleDeclare2;

    /** 内容排序 */
    private String articleOrder;

    /** ArticleState 文章状态 */
    private int articleState;

    /**
     * The id is a primitive int, so an article that was never given an id reports 0, and callers
     * cannot tell that apart from a real id of 0.
     */
    public int getArticleId()
    {
        return articleId;
    }

    public void setArticleId(int articleId)
    {
        this.articleId = articleId;
    }

    public String getArticleTitle()
    {
        return articleTitle;
    }

    /**
     * Strings are stored exactly as passed, including surrounding whitespace and null; unlike
     * CmsMenu, no setter here trims.
     */
    public void setArticleTitle(String articleTitle)
    {
        this.articleTitle = articleTitle;
    }

    public String getArticleSource()
    {
        return articleSource;
    }

    public void setArticleSource(String articleSource)
    {
        this.articleSource = articleSource;
    }

    public String getArticleBody()
    {
        return articleBody;
    }

    public void setArticleBody(String articleBody)
    {
        this.articleBody = articleBody;
    }

    public String getArticleExtended()
    {
        return articleExtended;
    }

    public void setArticleExtended(String articleExtended)
    {
        this.articleExtended = articleExtended;
    }

    public String getArticleMetaKeywords()
    {
        return articleMetaKeywords;
    }

    public void setArticleMetaKeywords(String articleMetaKeywords)
    {
        this.articleMetaKeywords = articleMetaKeywords;
    }

    public String getArticleMetaDescription()
    {
        return articleMetaDescription;
    }

    public void setArticleMetaDescription(String articleMetaDescription)
    {
        this.articleMetaDescription = articleMetaDescription;
    }

    /**
     * Returns the stored Timestamp object itself, and Timestamp is mutable, so changing the
     * returned object changes this article's creation time. The same holds for the update and
     * delete times, and the setters keep the caller's object.
     */
    public Timestamp getArticleCreateAt()
    {
        return articleCreateAt;
    }

    public void setArticleCreateAt(Timestamp articleCreateAt)
    {
        this.articleCreateAt = articleCreateAt;
    }

    public Timestamp getArticleUpdateAt()
    {
        return articleUpdateAt;
    }

    public void setArticleUpdateAt(Timestamp articleUpdateAt)
    {
        this.articleUpdateAt = articleUpdateAt;
    }

    public Timestamp getArticleDeleteAt()
    {
        return articleDeleteAt;
    }

    public void setArticleDeleteAt(Timestamp articleDeleteAt)
    {
        this.articleDeleteAt = articleDeleteAt;
    }

    public int getArticleAuthor()
    {
        return articleAuthor;
    }

    public void setArticleAuthor(int articleAuthor)
    {
        this.articleAuthor = articleAuthor;
    }

    /**
     * The allow-comments flag is a short, not a boolean, and is stored without checking its value.
     */
    public short getArticleAllowComments()
    {
        return articleAllowComments;
    }

    public void setArticleAllowComments(short articleAllowComments)
    {
        this.articleAllowComments = articleAllowComments;
    }

    public String getArticleTag()
    {
        return articleTag;
    }

    public void setArticleTag(String articleTag)
    {
        this.articleTag = articleTag;
    }

    public String getArticleRenderType()
    {
        return articleRenderType;
    }

    public void setArticleRenderType(String articleRenderType)
    {
        this.articleRenderType = articleRenderType;
    }

    /**
     * The counters are plain ints with no bounds check: setters accept negative numbers, and
     * caller code that adds past Integer.MAX_VALUE (2147483647) wraps to a negative total.
     */
    public int getArticleCommentTotal()
    {
        return articleCommentTotal;
    }

    public void setArticleCommentTotal(int articleCommentTotal)
    {
        this.articleCommentTotal = articleCommentTotal;
    }

    public int getArticleReadTotal()
    {
        return articleReadTotal;
    }

    public void setArticleReadTotal(int articleReadTotal)
    {
        this.articleReadTotal = articleReadTotal;
    }

    public int getArticleShareTotal()
    {
        return articleShareTotal;
    }

    public void setArticleShareTotal(int articleShareTotal)
    {
        this.articleShareTotal = articleShareTotal;
    }

    public int getArticleForwardTotal()
    {
        return articleForwardTotal;
    }

    public void setArticleForwardTotal(int articleForwardTotal)
    {
        this.articleForwardTotal = articleForwardTotal;
    }

    public int getArticleUpTotal()
    {
        return articleUpTotal;
    }

    public void setArticleUpTotal(int articleUpTotal)
    {
        this.articleUpTotal = articleUpTotal;
    }

    public int getArticleDownTotal()
    {
        return articleDownTotal;
    }

    public void setArticleDownTotal(int articleDownTotal)
    {
        this.articleDownTotal = articleDownTotal;
    }

    public String getArticleSummary()
    {
        return articleSummary;
    }

    public void setArticleSummary(String articleSummary)
    {
        this.articleSummary = articleSummary;
    }

    public String getArticleCover()
    {
        return articleCover;
    }

    public void setArticleCover(String articleCover)
    {
        this.articleCover = articleCover;
    }

    public String getArticlePics()
    {
        return articlePics;
    }

    public void setArticlePics(String articlePics)
    {
        this.articlePics = articlePics;
    }

    public String getArticleLink()
    {
        return articleLink;
    }

    public void setArticleLink(String articleLink)
    {
        this.articleLink = articleLink;
    }

    public String getArticleDeclareAuthor()
    {
        return articleDeclareAuthor;
    }

    public void setArticleDeclareAuthor(String articleDeclareAuthor)
    {
        this.articleDeclareAuthor = articleDeclareAuthor;
    }

    public String getArticleDeclare1()
    {
        return articleDeclare1;
    }

    public void setArticleDeclare1(String articleDeclare1)
    {
        this.articleDeclare1 = articleDeclare1;
    }

    public String getArticleDeclare2()
    {
        return articleDeclare2;
    }

    public void setArticleDeclare2(String articleDeclare2)
    {
        this.articleDeclare2 = articleDeclare2;
    }

    public String getArticleOrder()
    {
        return articleOrder;
    }

    /**
     * articleOrder is a String; if callers compare it as text, "10" sorts before "9", so numeric
     * ordering needs the values parsed or zero-padded first.
     */
    public void setArticleOrder(String articleOrder)
    {
        this.articleOrder = articleOrder;
    }

    /**
     * With no setter call the state is 0, which equals NOT_SUBMIT in ArticleState, whose codes run
     * from 0 to 5.
     */
    public int getArticleState()
    {
        return articleState;
    }

    /**
     * Any int is accepted, including values outside the 0 to 5 codes listed in ArticleState.
     */
    public void setArticleState(int articleState)
    {
        this.articleState = articleState;
    }
}
