/*
 * Holds one category with its name, parent id, type, color, image, search parameters, view type
 * and a list of typed sub-categories. The public fields and the getter and setter pairs read and
 * write the same storage. The numeric fields are boxed Integers, so they can be null, and unboxing
 * a null one throws NullPointerException. The setters keep the references they are given, so a
 * list passed to setSubCategories is shared with the caller rather than copied.
 */
package nl.jaldatix.dto;

import java.util.List;

public class CategoryDataDtoWithSubcat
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
     * Starts as null, not an empty list, so callers must check for null before iterating.
     */
    public List<SubCategories> SubCategories = null;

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

    public List<SubCategories> getSubCategories ()
    {
        return SubCategories;
    }

    public void setSubCategories (List<SubCategories> subCategories)
    {
        this.SubCategories = subCategories;
    }
}
