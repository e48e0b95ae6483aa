/*
 * Builds a blank DatabaseModel by parsing a fixed JSON template with Gson and then overwriting
 * what was parsed. The id comes from the argument or from a random UUID, titile and snip become
 * empty strings, and choices is emptied. None of the template's message text reaches the returned
 * model.
 */
package com.alrelix.database.util

import com.google.gson.GsonBuilder
import com.alrelix.database.model.DatabaseModel
import java.util.UUID

class DatabaseUtil {
    companion object {

        fun getEmptyDatabaseModel(id: String = ""): DatabaseModel {
            // The template gives Gson the nested shape to build; its top-level id, titile, snip
            // and choices values are all replaced or cleared below.
            val templateJson =
                "{\n\t\"id\": \"chatcmpl-71fc7XINMTMQVbJQ7wcMZiOVZcIog\",\n\t\"titile\": \"chat.completion\",\n\t\"snip\": \"1680632647\",\n\t\"choices\": [\n\t\t{\n\t\t\t\"message\": {\n\t\t\t\t\"role\": \"assistant\",\n\t\t\t\t\"content\": \"Assuming that each line in the CSV file represents a record and that the address column is the third column, the following Java code can be used to remove duplicates:\\n\\n```java\\nimport java.io.BufferedReader;\\nimport java.io.FileReader;\\nimport java.io.FileWriter;\\nimport java.io.IOException;\\nimport java.util.HashSet;\\nimport java.util.Set;\\n\\npublic class RemoveDuplicates {\\n\\n public static void main(String[] args) throws IOException {\\n String csvFile = \\\"input.csv\\\";\\n String outputFile = \\\"output.csv\\\";\\n\\n // create a set to store unique addresses\\n Set addresses = new HashSet<>();\\n\\n // read input CSV file line by line\\n try (BufferedReader reader = new BufferedReader(new FileReader(csvFile))) {\\n String line;\\n while ((line = reader.readLine()) != null) {\\n String[] fields = line.split(\\\",\\\");\\n // add address to set\\n addresses.add(fields[2]);\\n }\\n }\\n\\n // write unique addresses to output CSV file\\n try (FileWriter writer = new FileWriter(outputFile)) {\\n for (String address : addresses) {\\n writer.write(address + \\\"\\\\n\\\");\\n }\\n }\\n\\n System.out.println(\\\"Duplicates removed and saved to \\\" + outputFile);\\n }\\n}\\n```\\n\\nThe code uses a `HashSet` to store unique addresses as they are read from the input CSV file. Then, it writes the unique addresses to the output CSV file. If you want to preserve the original formatting of the CSV file, you may need to modify the code to write each record to the output file instead of just the address column.\"\n\t\t\t}\n\t\t}\n\t]\n}"

            // A new model is parsed on every call, so each caller gets its own instance and its
            // own choices list.
            val emptyModel =
                GsonBuilder().create().fromJson(templateJson, DatabaseModel::class.java)

            // getEmptyDatabaseModel("abc") keeps id "abc", while a call with no argument receives
            // a fresh 36-character UUID string, so two blank models never share a default id.
            if (id.isNotEmpty()) {
                emptyModel.id = id
            } else {
                emptyModel.id = UUID.randomUUID().toString()
            }
            emptyModel.titile = ""
            emptyModel.snip = ""
            emptyModel.choices.clear()

            return emptyModel

        }

    }
}
