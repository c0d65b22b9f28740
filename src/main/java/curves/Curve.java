package curves;

/**
 * Anything that maps a time in [0, 1] to a 2D position.
 */
public interface Curve {
    /**
     * Gets the point along this curve which corresponds to the time point in question.
     * 
     * @param time The time from [0, 1] from which to get the position.
     * @return The position corresponding to the time input.
     */
    public Vector2f getPosition(float time);
}
