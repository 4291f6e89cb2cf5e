/*
 * Serializable bean for a CMS page template. It holds a title, SEO and meta text, ordering and
 * status, page CSS and JS, and timestamps. It also holds ids that point to a navbar, sub-navbar
 * and sidebar menu and to media, market and site categories. Beside the three menu ids it can
 * carry matching CmsMenu trees in separate fields, which only their setters fill. Every accessor
 * just stores or returns its field, so nothing here keeps an id and its attached menu in step.
 */
package com.zx.datamodels.cms.bean.entity;

import java.io.Serializable;
import java.util.Date;

public class CmsPageTemplate implements Serializable
{
    /**
     * Fixed so serialized templates stay readable across builds while fields remain compatible;
     * CmsMenu is Serializable, so serializing a template also writes each attached menu tree.
     */
    private static final long serialVersionUID = -8864585566594317959L;

    /** 模板id */
    private Integer templateId;

    /** 站点id */
    private Integer templateSiteId;

    /** 模板标题 */
    private String templateTitle;

    /** SEO slug */
    private String slug;

    /** 元数据作者 */
    private String metaAuthor;

    /** 元数据关键字 */
    private String metaKeys;

    /** 模板默认拥有者 */
    private Integer templateAuthorId;

    /** 模板样式类别 */
    private String templateClass;

    /** 模板渲染优先级 */
    private Integer templateOrder;

    /** 模板状态 */
    private String templateStatus;

    /** CmsMenu.menuId 导航条id */
    private Integer navbarId;

    /** CmsMenu.menuId 子导航条id */
    private Integer subNavbarId;

    /** CmsMenu.menuId 侧边栏导航id */
    private Integer sidebarId;

    /** 媒体分类id */
    private Integer mediaCategoryId;

    /** 市场分类id */
    private Integer marketCategoryId;

    /** 站点分类id */
    private Integer siteCategoryId;

    /** 模板元数据描述 */
    private String metaDescription;

    /** 页面CSS */
    private String templateCss;

    /** 页面JS */
    private String templateJs;

    /** 创建时间 */
    private Date createdAt;

    /** 更新时间 */
    private Date updatedAt;

    /** 删除时间 */
    private Date deletedAt;

    // 扩展列表
    /** 导航菜单 */
    private CmsMenu navbarMenu;
    /** 子导航菜单 */
    private CmsMenu subNavibarMenu;
    /** 侧边栏菜单 */
    private CmsMenu sidebarMenu;

    /**
     * Every id is a boxed Integer, so an unset id reads as null, not 0, and unboxing it into an
     * int throws NullPointerException.
     */
    public Integer getTemplateId()
    {
        return templateId;
    }

    public void setTemplateId(Integer templateId)
    {
        this.templateId = templateId;
    }

    public Integer getTemplateSiteId()
    {
        return templateSiteId;
    }

    public void setTemplateSiteId(Integer templateSiteId)
    {
        this.templateSiteId = templateSiteId;
    }

    public String getTemplateTitle()
    {
        return templateTitle;
    }

    public void setTemplateTitle(String templateTitle)
    {
        this.templateTitle = templateTitle;
    }

    public String getSlug()
    {
        return slug;
    }

    public void setSlug(String slug)
    {
        this.slug = slug;
    }

    public String getMetaAuthor()
    {
        return metaAuthor;
    }

    public void setMetaAuthor(String metaAuthor)
    {
        this.metaAuthor = metaAuthor;
    }

    public String getMetaKeys()
    {
        return metaKeys;
    }

    public void setMetaKeys(String metaKeys)
    {
        this.metaKeys = metaKeys;
    }

    public Integer getTemplateAuthorId()
    {
        return templateAuthorId;
    }

    public void setTemplateAuthorId(Integer templateAuthorId)
    {
        this.templateAuthorId = templateAuthorId;
    }

    public String getTemplateClass()
    {
        return templateClass;
    }

    public void setTemplateClass(String templateClass)
    {
        this.templateClass = templateClass;
    }

    /**
     * templateOrder is stored as given; this class does no sorting by it.
     */
    public Integer getTemplateOrder()
    {
        return templateOrder;
    }

    public void setTemplateOrder(Integer templateOrder)
    {
        this.templateOrder = templateOrder;
    }

    public String getTemplateStatus()
    {
        return templateStatus;
    }

    public void setTemplateStatus(String templateStatus)
    {
        this.templateStatus = templateStatus;
    }

    /**
     * navbarId is kept apart from navbarMenu, and setting one does not change the other, so a
     * caller that wants both to agree must also set the id from the menu's getMenuId(). The
     * sub-navbar and sidebar pairs work the same way.
     */
    public Integer getNavbarId()
    {
        return navbarId;
    }

    public void setNavbarId(Integer navbarId)
    {
        this.navbarId = navbarId;
    }

    public Integer getSubNavbarId()
    {
        return subNavbarId;
    }

    public void setSubNavbarId(Integer subNavbarId)
    {
        this.subNavbarId = subNavbarId;
    }

    public Integer getSidebarId()
    {
        return sidebarId;
    }

    public void setSidebarId(Integer sidebarId)
    {
        this.sidebarId = sidebarId;
    }

    public Integer getMediaCategoryId()
    {
        return mediaCategoryId;
    }

    public void setMediaCategoryId(Integer mediaCategoryId)
    {
        this.mediaCategoryId = mediaCategoryId;
    }

    public Integer getMarketCategoryId()
    {
        return marketCategoryId;
    }

    public void setMarketCategoryId(Integer marketCategoryId)
    {
        this.marketCategoryId = marketCategoryId;
    }

    public Integer getSiteCategoryId()
    {
        return siteCategoryId;
    }

    public void setSiteCategoryId(Integer siteCategoryId)
    {
        this.siteCategoryId = siteCategoryId;
    }

    public String getMetaDescription()
    {
        return metaDescription;
    }

    public void setMetaDescription(String metaDescription)
    {
        this.metaDescription = metaDescription;
    }

    public String getTemplateCss()
    {
        return templateCss;
    }

    public void setTemplateCss(String templateCss)
    {
        this.templateCss = templateCss;
    }

    public String getTemplateJs()
    {
        return templateJs;
    }

    public void setTemplateJs(String templateJs)
    {
        this.templateJs = templateJs;
    }

    /**
     * Returns the stored Date itself, and Date is mutable, so changing it through the returned
     * reference changes the template; the setters likewise keep the caller's object.
     */
    public Date getCreatedAt()
    {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt)
    {
        this.createdAt = createdAt;
    }

    public Date getUpdatedAt()
    {
        return updatedAt;
    }

    public void setUpdatedAt(Date updatedAt)
    {
        this.updatedAt = updatedAt;
    }

    public Date getDeletedAt()
    {
        return deletedAt;
    }

    public void setDeletedAt(Date deletedAt)
    {
        this.deletedAt = deletedAt;
    }

    public CmsMenu getNavbarMenu()
    {
        return navbarMenu;
    }

    /**
     * Keeps a reference to the given menu, not a clone; call CmsMenu.clone() first if the attached
     * tree will be changed, for example by setting actived, and other holders of that menu must
     * not see the change.
     */
    public void setNavbarMenu(CmsMenu navbarMenu)
    {
        this.navbarMenu = navbarMenu;
    }

    public CmsMenu getSubNavibarMenu()
    {
        return subNavibarMenu;
    }

    public void setSubNavibarMenu(CmsMenu subNavibarMenu)
    {
        this.subNavibarMenu = subNavibarMenu;
    }

    /**
     * Returns null until setSidebarMenu is called; no lookup through sidebarId happens here.
     */
    public CmsMenu getSidebarMenu()
    {
        return sidebarMenu;
    }

    public void setSidebarMenu(CmsMenu sidebarMenu)
    {
        this.sidebarMenu = sidebarMenu;
    }
}
