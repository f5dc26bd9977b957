/*
 * Holds one shared instance with the popularity levels from the app configuration, and maps a
 * point total to one of those levels.
 */
package br.com.norbenor;

import br.com.norbenor.olahservices.model.Popularity;

import java.util.List;

public class ControlGamification {

    private static ControlGamification controlGamification;

    private ControlGamification(){
    }

    public static ControlGamification newInstance(){
        if(controlGamification == null){
            controlGamification = new ControlGamification();
        }
        return controlGamification;
    }

    private List<Popularity> listPopularity;


    public void setListPopularity(List<Popularity> listPopularity)
    {
        this.listPopularity = listPopularity;
    }

    public List<Popularity> getListPopularity()
    {
        return listPopularity;
    }

    // Returns the highest level whose points do not pass the given points; above the last level,
    // that last level
    public Popularity getPopularity(int points) throws Exception
    {
        // Walks the list in stored order, so the result is the level at or just below the points
        // only when levels ascend. With levels 0, 100, 250: 150 gives 100, 100 gives 100 at
        // equality, 300 gives 250 after the loop. If the first level already exceeds the points,
        // null is returned; the exception comes only from an empty list.
        Popularity popularityReturn = null;
        for (Popularity popularity : listPopularity)
        {
            if (popularity.getPoints() <= points)
            {
                popularityReturn = popularity;
                if (popularity.getPoints() != points)
                {
                    continue;
                }
            }
            return  popularityReturn;
        }

        if (popularityReturn == null)
            throw new Exception("Popularity not found");
        return popularityReturn;
    }

}
