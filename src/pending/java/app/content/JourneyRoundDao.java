package app.content;

/**
 * Kotlin suspend shape: results may arrive through the trailing continuation parameter.
 */
public interface JourneyRoundDao {
    Object insert(JourneyRound row, pv.f_2 continuation);

    Object findPassedByChapter(String chapterId, pv.f_2 continuation);

    Object findLatestPassedByChapter(String chapterId, int gameIndex, pv.f_2 continuation);
}
