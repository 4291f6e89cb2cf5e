/*
 * Serializable node of a navigation menu tree: each CmsMenu holds its own display and placement
 * data plus a list of child menus, so a whole navbar or sidebar hangs from one root. clone()
 * copies the tree node by node, so flags such as actived that are set on a copy do not reach the
 * original. The name, icon and redirect target setters trim surrounding whitespace.
 */
package com.zx.datamodels.cms.bean.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 导航菜单：导航条、侧边栏 <br>
 * actived==true 表示当前条目处于活动状态；clone() 会深拷贝子菜单列表。
 */
public class CmsMenu implements Serializable, Cloneable
{
    private static final long serialVersionUID = 3642503275671642894L;

    private Integer menuId;

    /** 菜单组别 */
    private String menuGroup;

    /** 菜单标识 */
    private String menuCode;

    /** 菜单名称 */
    private String menuName;

    /** 父菜单ID */
    private Integer parentId;

    /** 菜单类型 */
    private Integer menuType;

    /** 菜单位置 */
    private Integer position;

    /** 菜单图标 */
    private String menuIcon;

    /** 菜单排序 */
    private Integer seq;

    /** 菜单层级 */
    private Integer hierarchyNum;

    /** 是否启用 */
    private Integer useFlg;

    /** 页面重定向目标 */
    private String redirectTarget;

    /** 当前菜单活动状态 */
    private boolean actived;

    /** 子菜单列表 */
    private List<CmsMenu> subMenus = new ArrayList<>();

    public Integer getMenuId()
    {
        return menuId;
    }

    public void setMenuId(Integer menuId)
    {
        this.menuId = menuId;
    }

    public String getMenuGroup()
    {
        return menuGroup;
    }

    public void setMenuGroup(String menuGroup)
    {
        this.menuGroup = menuGroup;
    }

    public String getMenuCode()
    {
        return menuCode;
    }

    public void setMenuCode(String menuCode)
    {
        this.menuCode = menuCode;
    }

    public String getMenuName()
    {
        return menuName;
    }

    public void setMenuName(String menuName)
    {
        // Trims outer whitespace and keeps null as null; for example " Home " is stored as "Home".
        this.menuName = menuName == null ? null : menuName.trim();
    }

    public Integer getParentId()
    {
        return parentId;
    }

    public void setParentId(Integer parentId)
    {
        this.parentId = parentId;
    }

    public Integer getMenuType()
    {
        return menuType;
    }

    public void setMenuType(Integer menuType)
    {
        this.menuType = menuType;
    }

    public Integer getPosition()
    {
        return position;
    }

    public void setPosition(Integer position)
    {
        this.position = position;
    }

    public String getMenuIcon()
    {
        return menuIcon;
    }

    public void setMenuIcon(String menuIcon)
    {
        this.menuIcon = menuIcon == null ? null : menuIcon.trim();
    }

    public Integer getSeq()
    {
        return seq;
    }

    public void setSeq(Integer seq)
    {
        this.seq = seq;
    }

    public Integer getHierarchyNum()
    {
        return hierarchyNum;
    }

    public void setHierarchyNum(Integer hierarchyNum)
    {
        this.hierarchyNum = hierarchyNum;
    }

    public Integer getUseFlg()
    {
        return useFlg;
    }

    public void setUseFlg(Integer useFlg)
    {
        this.useFlg = useFlg;
    }

    public String getRedirectTarget()
    {
        return redirectTarget;
    }

    public void setRedirectTarget(String redirectTarget)
    {
        this.redirectTarget = redirectTarget == null ? null : redirectTarget.trim();
    }

    public List<CmsMenu> getSubMenus()
    {
        return subMenus;
    }

    /**
     * Stores the given list itself, so later changes through the caller's reference show up here;
     * clone() loops over this list, so after setSubMenus(null) a clone() call throws
     * NullPointerException.
     */
    public void setSubMenus(List<CmsMenu> subMenus)
    {
        this.subMenus = subMenus;
    }

    public boolean getActived()
    {
        return actived;
    }

    public void setActived(boolean actived)
    {
        this.actived = actived;
    }

    @Override
    public CmsMenu clone()
    {
        CmsMenu cloned;
        try
        {
            // Object.clone copies every field shallowly, so here the copy still shares the
            // original's subMenus list; the exception cannot occur because the class implements
            // Cloneable, and wrapping it means clone() need not declare it.
            cloned = (CmsMenu) super.clone();
        }
        catch (CloneNotSupportedException e)
        {
            throw new RuntimeException(e);
        }

        // Each child is cloned recursively into a fresh list, so a root with three children yields
        // four new CmsMenu objects and no list shared with the original; String and Integer fields
        // stay shared, and both types are immutable.
        List<CmsMenu> clonedSubMenus = new ArrayList<>();
        for (CmsMenu subMenu : subMenus)
        {
            clonedSubMenus.add(subMenu.clone());
        }
        cloned.subMenus = clonedSubMenus;
        return cloned;
    }

    @Override
    public String toString()
    {
        // subMenus is printed through List.toString, which calls toString on each child, so the
        // output covers the whole subtree.
        return "CmsMenu [menuId=" + menuId + ", menuGroup=" + menuGroup
                + ", menuCode=" + menuCode + ", menuName=" + menuName
                + ", parentId=" + parentId + ", menuType=" + menuType
                + ", position=" + position + ", menuIcon=" + menuIcon
                + ", seq=" + seq + ", hierarchyNum=" + hierarchyNum
                + ", useFlg=" + useFlg + ", redirectTarget=" + redirectTarget + ", actived=" + actived
                + ", subMenus=" + subMenus + "]";
    }
}
