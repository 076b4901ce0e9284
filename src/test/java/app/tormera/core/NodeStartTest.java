package app.tormera.core;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class NodeStartTest {

    @Test
    void startsServesAndAppliesTheSchemaAgain() throws Exception {
        try (TestNode test = TestNode.start()) {
            // A second application of the schema over the existing tables changes nothing and fails
            // on nothing.
            test.node.getDatabase().applySchema(TormeraNodeImpl.SCHEMA_FILES);

            assertEquals(2, test.node.getTapManager().findAllTapsOfTenant(TestNode.ORGANIZATION, TestNode.TENANT).size());
            // The server answers on its port: an unknown route is a 404 from Jersey.
            assertEquals(404, test.get("api/nothing").status());
        }
    }

}
