/**
 * A high-score service; Game declares a field of this type and never uses it.
 */
public interface IHighScore
{
}
