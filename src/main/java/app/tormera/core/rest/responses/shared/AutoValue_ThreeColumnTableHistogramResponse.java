/*
 * Immutable table histogram holding a long total, a flag for showing a bar chart and a list of
 * ThreeColumnTableHistogramValueResponse rows, which Jackson writes as total, show_bar_chart and
 * values. The nested Builder must receive all three: the two primitives are tracked by bits in
 * set$0, the list is checked for null, and build() names every missing one. The list reference is
 * kept as supplied, so equals and hashCode follow its current contents.
 */
package app.tormera.core.rest.responses.shared;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import org.jspecify.annotations.Nullable;

final class AutoValue_ThreeColumnTableHistogramResponse extends ThreeColumnTableHistogramResponse {

  private final long total;

  private final boolean showBarChart;

  private final List<ThreeColumnTableHistogramValueResponse> values;

  private AutoValue_ThreeColumnTableHistogramResponse(
      long total,
      boolean showBarChart,
      List<ThreeColumnTableHistogramValueResponse> values) {
    this.total = total;
    this.showBarChart = showBarChart;
    this.values = values;
  }

  @Override
  @JsonProperty(value = "total")
  public long total() {
    return total;
  }

  @Override
  @JsonProperty(value = "show_bar_chart")
  public boolean showBarChart() {
    return showBarChart;
  }

  @Override
  @JsonProperty(value = "values")
  public List<ThreeColumnTableHistogramValueResponse> values() {
    return values;
  }

  @Override
  public String toString() {
    return "ThreeColumnTableHistogramResponse{"
        + "total=" + total + ", "
        + "showBarChart=" + showBarChart + ", "
        + "values=" + values
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ThreeColumnTableHistogramResponse) {
      ThreeColumnTableHistogramResponse that = (ThreeColumnTableHistogramResponse) o;
      return this.total == that.total()
          && this.showBarChart == that.showBarChart()
          && this.values.equals(that.values());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // Folds the 64-bit total into an int by XORing its high and low halves.
    h$ ^= (int) ((total >>> 32) ^ total);
    h$ *= 1000003;
    // 1231 and 1237 are the same constants that Boolean.hashCode uses for true and false.
    h$ ^= showBarChart ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= values.hashCode();
    return h$;
  }

  static final class Builder extends ThreeColumnTableHistogramResponse.Builder {
    private long total;
    private boolean showBarChart;
    private @Nullable List<ThreeColumnTableHistogramValueResponse> values;
    /**
     * Bit 1 is set by total() and bit 2 by showBarChart(), so a false flag or a zero total still
     * counts as given, and both bits together give 3.
     */
    private byte set$0;
    Builder() {
    }
    @Override
    public ThreeColumnTableHistogramResponse.Builder total(long total) {
      this.total = total;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public ThreeColumnTableHistogramResponse.Builder showBarChart(boolean showBarChart) {
      this.showBarChart = showBarChart;
      set$0 |= (byte) 2;
      return this;
    }
    @Override
    public ThreeColumnTableHistogramResponse.Builder values(List<ThreeColumnTableHistogramValueResponse> values) {
      if (values == null) {
        throw new NullPointerException("Null values");
      }
      this.values = values;
      return this;
    }
    @Override
    public ThreeColumnTableHistogramResponse build() {
      // For example, a builder given total and values but not showBarChart has set$0 equal to 1
      // and fails with "Missing required properties: showBarChart".
      if (set$0 != 3
          || this.values == null) {
        StringBuilder missing = new StringBuilder();
        if ((set$0 & 1) == 0) {
          missing.append(" total");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" showBarChart");
        }
        if (this.values == null) {
          missing.append(" values");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_ThreeColumnTableHistogramResponse(
          this.total,
          this.showBarChart,
          this.values);
    }
  }

}
