/*
 * Holds one sub-category with the same fields and accessors as CategoryDataDtoWithSubcat. Its own
 * nested SubCategories list is typed as List<Object>, so deeper levels are not mapped to this
 * class and need casting or inspection by callers. The numeric fields are boxed Integers and may
 * be null. The list field has no initializer and is null until set.
 */
package nl.jaldatix.dto;

import java.util.List;

public class SubCategories
{
    public Integer ID;
    public String Name;
    public Integer Parent;
    public Integer Type;
    public String Color;
    public String Image;
    public String SearchParams;
    public Integer ViewType;
    /**
     * Elements are plain Objects, so any nested entries keep whatever runtime type they were
     * given.
     */
    public List<Object> SubCategories ;

    public Integer getID ()
    {
        return ID;
    }

    public void setID (Integer ID)
    {
        this.ID = ID;
    }

    public String getName ()
    {
        return Name;
    }

    public void setName (String name)
    {
        this.Name = name;
    }

    public Integer getParent ()
    {
        return Parent;
    }

    public void setParent (Integer Parent)
    {
        this.Parent = Parent;
    }

    public Integer getType ()
    {
        return Type;
    }

    public void setType (Integer Type)
    {
        this.Type = Type;
    }

    public String getColor ()
    {
        return Color;
    }

    public void setColor (String Color)
    {
        this.Color = Color;
    }

    public String getImage ()
    {
        return Image;
    }

    public void setImage (String image)
    {
        this.Image = image;
    }

    public String getSearchParams ()
    {
        return SearchParams;
    }

    public void setSearchParams (String searchParams)
    {
        this.SearchParams = searchParams;
    }

    public Integer getViewType ()
    {
        return ViewType;
    }

    public void setViewType (Integer viewType)
    {
        this.ViewType = viewType;
    }

    public List<Object> getSubCategories ()
    {
        return SubCategories;
    }

    /**
     * Stores the given list itself, not a copy.
     */
    public void setSubCategories (List<Object> subCategories)
    {
        this.SubCategories = subCategories;
    }
}
