/*
 * An immutable report for one channel: its name, capacity and watermark, plus three
 * TotalWithAverage figures for errors, bytes throughput and messages throughput. Reports are made
 * only through the nested Builder. Each setter there rejects null at once, and build() checks that
 * all six values were set before it calls the private constructor. equals compares all six values
 * against any ChannelReport through its accessors, and hashCode folds the same six values in the
 * same order, so equal reports always hash alike.
 */
package app.tormera.core.rest.resources.taps.reports;

import org.jspecify.annotations.Nullable;

final class AutoValue_ChannelReport extends ChannelReport {
  private final String name;
  /**
   * Boxed Long, so equals compares capacity and watermark by value with Long.equals and never by
   * reference.
   */
  private final Long capacity;
  private final Long watermark;
  private final TotalWithAverage errors;
  private final TotalWithAverage throughputBytes;
  private final TotalWithAverage throughputMessages;

  private AutoValue_ChannelReport(
      String name,
      Long capacity,
      Long watermark,
      TotalWithAverage errors,
      TotalWithAverage throughputBytes,
      TotalWithAverage throughputMessages) {
    this.name = name;
    this.capacity = capacity;
    this.watermark = watermark;
    this.errors = errors;
    this.throughputBytes = throughputBytes;
    this.throughputMessages = throughputMessages;
  }

  @Override
  public String name() {
    return name;
  }

  @Override
  public Long capacity() {
    return capacity;
  }

  @Override
  public Long watermark() {
    return watermark;
  }

  @Override
  public TotalWithAverage errors() {
    return errors;
  }

  @Override
  public TotalWithAverage throughputBytes() {
    return throughputBytes;
  }

  @Override
  public TotalWithAverage throughputMessages() {
    return throughputMessages;
  }

  @Override
  public String toString() {
    return "ChannelReport{"
        + "name=" + name + ", "
        + "capacity=" + capacity + ", "
        + "watermark=" + watermark + ", "
        + "errors=" + errors + ", "
        + "throughputBytes=" + throughputBytes + ", "
        + "throughputMessages=" + throughputMessages
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Any ChannelReport implementation matches, because the other side's values are read through
    // its accessors rather than its fields.
    if (o instanceof ChannelReport) {
      ChannelReport that = (ChannelReport) o;
      // None of these fields can be null, because the builder refuses nulls and build() refuses
      // unset values, so these equals calls cannot throw NullPointerException.
      return this.name.equals(that.name())
          && this.capacity.equals(that.capacity())
          && this.watermark.equals(that.watermark())
          && this.errors.equals(that.errors())
          && this.throughputBytes.equals(that.throughputBytes())
          && this.throughputMessages.equals(that.throughputMessages());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    // For each field in turn, the running value is multiplied by 1000003 and then XORed with that
    // field's hash, so the order matters. For a single field the result would be 1000003 ^
    // name.hashCode().
    h$ *= 1000003;
    h$ ^= name.hashCode();
    h$ *= 1000003;
    h$ ^= capacity.hashCode();
    h$ *= 1000003;
    h$ ^= watermark.hashCode();
    h$ *= 1000003;
    h$ ^= errors.hashCode();
    h$ *= 1000003;
    h$ ^= throughputBytes.hashCode();
    h$ *= 1000003;
    h$ ^= throughputMessages.hashCode();
    return h$;
  }

  static final class Builder extends ChannelReport.Builder {
    /**
     * null in these fields means "not yet set". That is why each setter refuses null: a null value
     * could not be told apart from a missing one.
     */
    private @Nullable String name;
    private @Nullable Long capacity;
    private @Nullable Long watermark;
    private @Nullable TotalWithAverage errors;
    private @Nullable TotalWithAverage throughputBytes;
    private @Nullable TotalWithAverage throughputMessages;
    Builder() {
    }
    @Override
    public ChannelReport.Builder name(String name) {
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }
    @Override
    public ChannelReport.Builder capacity(Long capacity) {
      if (capacity == null) {
        throw new NullPointerException("Null capacity");
      }
      this.capacity = capacity;
      return this;
    }
    @Override
    public ChannelReport.Builder watermark(Long watermark) {
      if (watermark == null) {
        throw new NullPointerException("Null watermark");
      }
      this.watermark = watermark;
      return this;
    }
    @Override
    public ChannelReport.Builder errors(TotalWithAverage errors) {
      if (errors == null) {
        throw new NullPointerException("Null errors");
      }
      this.errors = errors;
      return this;
    }
    @Override
    public ChannelReport.Builder throughputBytes(TotalWithAverage throughputBytes) {
      if (throughputBytes == null) {
        throw new NullPointerException("Null throughputBytes");
      }
      this.throughputBytes = throughputBytes;
      return this;
    }
    @Override
    public ChannelReport.Builder throughputMessages(TotalWithAverage throughputMessages) {
      if (throughputMessages == null) {
        throw new NullPointerException("Null throughputMessages");
      }
      this.throughputMessages = throughputMessages;
      return this;
    }
    @Override
    public ChannelReport build() {
      // All six values are tested together first, so a complete builder passes a single check; the
      // list of missing names is built only when something is absent.
      if (this.name == null
          || this.capacity == null
          || this.watermark == null
          || this.errors == null
          || this.throughputBytes == null
          || this.throughputMessages == null) {
        // Names every unset property in declaration order, each with a leading space. For example,
        // if only name and errors are unset, the message is "Missing required properties: name
        // errors".
        StringBuilder missing = new StringBuilder();
        if (this.name == null) {
          missing.append(" name");
        }
        if (this.capacity == null) {
          missing.append(" capacity");
        }
        if (this.watermark == null) {
          missing.append(" watermark");
        }
        if (this.errors == null) {
          missing.append(" errors");
        }
        if (this.throughputBytes == null) {
          missing.append(" throughputBytes");
        }
        if (this.throughputMessages == null) {
          missing.append(" throughputMessages");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // build() does not clear the builder's fields, so calling it again without changes returns
      // an equal report.
      return new AutoValue_ChannelReport(
          this.name,
          this.capacity,
          this.watermark,
          this.errors,
          this.throughputBytes,
          this.throughputMessages);
    }
  }

}
